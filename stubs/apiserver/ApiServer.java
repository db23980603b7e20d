/*
 * Serves files under a folder on the loopback address; each request first records its
 * Authorization header, even when answered 401, then gets 401, 404 or the file. Port 0 picks a
 * free port.
 */
package apiserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * スタブ: APIサーバーの代わり（本物のAPIサーバーはここでは使えない）.
 * 127.0.0.1 の指定ポートで、フォルダ内のファイルをパスのまま返す HTTP サーバー。
 * 起動時に ID とパスワードを渡した場合、その Basic 認証の無いリクエストには 401 を返す。
 * 起動: java -cp target/test-classes apiserver.ApiServer フォルダ ポート [ID パスワード]
 */
public class ApiServer {

    private final HttpServer server;
    //最後に届いた Authorization ヘッダー（無ければ null）
    public volatile String lastAuthorization;

    public ApiServer(final File root, int port, String loginId, String password) throws IOException {
        final String expected = loginId == null ? null : "Basic " + Base64.getEncoder()
                .encodeToString((loginId + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            lastAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = new byte[0];
            int status = 200;
            if (expected != null && !expected.equals(lastAuthorization)) {
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"api\"");
                status = 401;
            } else if (!file.isFile()) {
                status = 404;
            } else {
                body = Files.readAllBytes(file.toPath());
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    //APIのURL（末尾は "/"）
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(new File(args[0]), Integer.parseInt(args[1]),
                args.length > 3 ? args[2] : null, args.length > 3 ? args[3] : null);
        System.out.println(server.getUrl());
    }
}
