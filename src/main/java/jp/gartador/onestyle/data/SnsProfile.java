/*
 * Holds the SNS icon URL, empty until set; used after an SNS login.
 */
package jp.gartador.onestyle.data;

/**
 * SNSログインのプロフィール.
 */
public class SnsProfile {

    private String iconUrl = ""; //SNSのアイコン画像URL

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
