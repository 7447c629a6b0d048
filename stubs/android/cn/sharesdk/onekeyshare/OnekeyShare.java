// Small stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), written for this project.
// Plain stand-in: no share service is reached; show() hands the text to the system share sheet.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Collects what to share; show(context) records this share in lastShare (for tests) and opens
 * the system share chooser (ACTION_SEND, text/plain) with title, text and URL.
 */
public class OnekeyShare {

    /** The share most recently shown; null until show() runs. */
    public static volatile OnekeyShare lastShare;

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private boolean ssoDisabled;

    public void disableSSOWhenAuthorize() {
        // Only records the flag for isSSODisabled; no authorization runs here, while the real
        // OnekeyShare uses it to turn off sign-in through the installed client.
        ssoDisabled = true;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSSODisabled() {
        return ssoDisabled;
    }

    public void show(Context context) {
        lastShare = this;
        StringBuilder body = new StringBuilder();
        // imageUrl is never sent in this stub, unlike the real OnekeyShare, which shares the
        // image.
        for (String part : new String[]{title, text, url != null ? url : titleUrl}) {
            if (!TextUtils.isEmpty(part)) {
                if (body.length() > 0) {
                    body.append('\n');
                }
                body.append(part);
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            // No app can take the share; the share stays recorded in lastShare.
        }
    }
}
