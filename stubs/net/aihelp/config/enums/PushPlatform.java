// Stand-in for AIHelp's PushPlatform (the push service a token belongs to).
package net.aihelp.config.enums;

public enum PushPlatform {
    FIREBASE
}
