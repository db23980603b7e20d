/*
 * Checks where the member icon comes from. Each test starts ApiServer instances on free ports,
 * each serving a copy of a bundled image at a chosen path from a temporary folder. login fills
 * UserSession so the app fetches from that server with Basic credentials. Icons that arrive
 * asynchronously are polled for, and the servers are stopped after each test.
 */
package jp.gartador.onestyle.membercard;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import apiserver.ApiServer;
import jp.gartador.onestyle.AppTestBase;
import jp.gartador.onestyle.R;
import jp.gartador.onestyle.RootActivityImpl;
import jp.gartador.onestyle.data.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * 会員アイコン: 同梱アイコン、APIサーバーの会員画像、SNSのアイコン.
 */
public class MemberIconTest extends AppTestBase {

    private static final int ICON = 0xFF3F7FBF;
    private static final String BASIC_AUTH = "Basic dXNlcjpwYXNz"; // user:pass

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiServer api;
    private ApiServer other;

    private ApiServer startServer(String loginId, String password, String path) throws Exception {
        File root = folder.newFolder();
        File image = new File(root, path);
        image.getParentFile().mkdirs();
        // The relative path needs the tests to run from the module root; any valid image works.
        Files.copy(Paths.get("src/main/assets/member/member-card_gold_2.png"), image.toPath());
        // Port 0 lets the system choose a free port, which getUrl reports.
        return new ApiServer(root, 0, loginId, password);
    }

    private void login(String path) throws Exception {
        api = startServer("user", "pass", path);
        UserSession.getInstance().setLoginId("user");
        UserSession.getInstance().setPassword("pass");
        UserSession.getInstance().setApiUrl(api.getUrl());
        // Relative to the API URL; with member ID 5, the test expects the image at
        // member/image/id/5.
        UserSession.getInstance().setMemberImagePath("member/image/");
        // Set on the activity before start, because the icon is chosen when the pages are built.
        app.memberIconFlag = true;
    }

    @After
    public void stopServers() {
        if (api != null) api.stop();
        if (other != null) other.stop();
    }

    private Drawable awaitIcon() throws InterruptedException {
        ImageView icon = page(0).findViewById(R.id.icon_member);
        // Polls for up to 100 × 50 ms, about 5 s, running the main looper each time so results
        // posted from a load are applied.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            idle();
            Thread.sleep(50);
        }
        return icon.getDrawable();
    }

    private Drawable icon() {
        return ((ImageView) page(0).findViewById(R.id.icon_member)).getDrawable();
    }

    @Test
    public void bundledIconWithoutMemberImage() {
        start();
        // Without memberIconFlag, the bundled icon is shown.
        assertEquals(ICON, ((BitmapDrawable) icon()).getBitmap().getPixel(5, 5));

        resetMemberState();
        // memberIconFlag with member ID 0 still gives the bundled icon.
        app.memberIconFlag = true; //会員ID 0
        start();
        assertEquals(ICON, ((BitmapDrawable) icon()).getBitmap().getPixel(5, 5));

        resetMemberState();
        // With defaultIconFlag off and no member image, no drawable is set.
        app.defaultIconFlag = false;
        start();
        assertNull(icon());
    }

    @Test
    public void memberImageFromApiServerWithBasicAuth() throws Exception {
        login("member/image/id/5");
        RootActivityImpl.memberProfile.setMemberId(5);
        start();
        assertNotNull(awaitIcon());
        // The server recorded the header the app sent.
        assertEquals(BASIC_AUTH, api.lastAuthorization);
    }

    @Test
    public void snsIconSendsAuthOnlyToApiOrigin() throws Exception {
        login("sns/icon.png");
        // The SNS icon URL is on the API server's origin, so credentials are expected.
        app.firstSnsLogin = true;
        RootActivityImpl.snsProfile.setIconUrl(api.getUrl() + "sns/icon.png");
        start();
        assertNotNull(awaitIcon());
        assertEquals(BASIC_AUTH, api.lastAuthorization);

        // A null login ID makes this server accept requests without credentials; its other port
        // makes it another origin.
        other = startServer(null, null, "icon.png");
        // UserSession is not reset, so credentials are still present and the test shows that they
        // are withheld.
        resetMemberState();
        app.memberIconFlag = true;
        app.fourthSnsLogin = true;
        RootActivityImpl.snsProfile.setIconUrl(other.getUrl() + "icon.png");
        start();
        assertNotNull(awaitIcon());
        // No Authorization header reached the other origin.
        assertNull(other.lastAuthorization);
    }
}
