/* Stand-in for the platform's android.net.http.AndroidHttpClient (gone from current Android): an
 * httpclient 4.5 DefaultHttpClient with a pooled, thread-safe connection manager, plain HTTP only.
 * As on the platform, a refused connection is reported as HttpHostConnectException. */
package android.net.http;

import org.apache.http.HttpHost;
import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;

public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient(PoolingClientConnectionManager manager, HttpParams params) {
        super(manager, params);
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        SchemeRegistry schemes = new SchemeRegistry();
        // Only http is registered, unlike the platform class, which also registers https on port
        // 443.
        schemes.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        PoolingClientConnectionManager manager = new PoolingClientConnectionManager(schemes) {
            @Override
            protected ClientConnectionOperator createConnectionOperator(SchemeRegistry registry) {
                return new DefaultClientConnectionOperator(registry) {
                    @Override
                    public void openConnection(OperatedClientConnection conn, HttpHost target, InetAddress local,
                            HttpContext context, HttpParams params) throws IOException {
                        try {
                            super.openConnection(conn, target, local, context, params);
                        } catch (ConnectException e) {
                            throw new HttpHostConnectException(target, e);
                        }
                    }
                };
            }
        };
        manager.setDefaultMaxPerRoute(20);
        // No timeouts are set and redirects are followed, unlike the platform class, which sets
        // 60-second connect and read timeouts and turns redirect following off.
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setUserAgent(params, userAgent);
        return new AndroidHttpClient(manager, params);
    }
}
