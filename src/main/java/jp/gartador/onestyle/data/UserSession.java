/*
 * Process-wide singleton holding the login credentials, the API base URL and the member image
 * path, all empty until set. The tests show the member icon fetched from the API URL plus this
 * path, with member ID 5 served at member/image/id/5, and sent with Basic credentials built from
 * the login ID and password.
 */
package jp.gartador.onestyle.data;

/**
 * ログイン中のセッション情報.
 */
public class UserSession {

    /**
     * Created eagerly and never reset by AppTestBase, so values stay across activities and tests
     * in one process.
     */
    private static UserSession instance = new UserSession();

    private String loginId = ""; //ログインID
    private String password = ""; //パスワード
    private String apiUrl = ""; //APIサーバーのURL
    private String memberImagePath = ""; //会員画像のパス

    public static UserSession getInstance() {
        return instance;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getMemberImagePath() {
        return memberImagePath;
    }

    public void setMemberImagePath(String memberImagePath) {
        this.memberImagePath = memberImagePath;
    }
}
