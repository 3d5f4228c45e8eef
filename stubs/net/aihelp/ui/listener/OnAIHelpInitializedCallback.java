// Stand-in for AIHelp's OnAIHelpInitializedCallback (customer-support SDK; its service cannot be reached here).
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized(boolean isSuccess, String message);
}
