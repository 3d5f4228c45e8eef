/*
 * Wraps the system clipboard service, fetched once in the constructor, to read and write plain
 * text, and builds a simple alert dialog with one confirm button.
 */
package app.device;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

public class ClipboardHelper {
    ClipboardManager clipboardManager;
    public ClipboardHelper(Context context){
        clipboardManager=(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }
    /**
     * Only the first item is read; an empty or absent clip, or an item with no text, gives an
     * empty string.
     */
    public String getClipText(){
        String clipText="";
        ClipData clipData = clipboardManager.getPrimaryClip();
        if(clipData!=null&&clipData.getItemCount()>0) {
            ClipData.Item item = clipData.getItemAt(0);
            CharSequence text = item.getText();
            clipText=text==null?"":text.toString();
        }
        return clipText;
    }

    public void setClipText(String content){
        // Replaces the whole primary clip with a single plain-text item labelled "text", which
        // getClipText then reads back as item 0.
        ClipData clipData = ClipData.newPlainText("text", content);
        clipboardManager.setPrimaryClip(clipData);
    }

    public void showDialog(Context context, String title, String message, DialogInterface.OnClickListener listener){
        AlertDialog.Builder builder=new AlertDialog.Builder(context,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        // With cancel turned off, back presses and outside taps do nothing, so only the positive
        // button closes the dialog and calls the listener.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定",listener);
        AlertDialog dialog=builder.create();
        dialog.show();
    }
}
