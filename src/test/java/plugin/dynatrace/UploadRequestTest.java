/*
 * Checks the HTTP request SessionBridge builds for an UploadJob. It must be a POST with a
 * gzip-compressed octet-stream body and an accept-encoding header. Its URL query must carry the
 * app and installation ids, a CRC32 of the compressed body, and the optional priority,
 * last-response and server-id parameters. The job helper fills the fields every request needs, and
 * each test changes only what it checks. A non-HTTP scheme is refused.
 */
package plugin.dynatrace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import env.Installation;
import env.UploadContext;
import http.HttpRequest;
import net.Endpoint;
import response.ResponseInfo;
import upload.UploadJob;

@RunWith(RobolectricTestRunner.class)
public class UploadRequestTest {
    /**
     * The payload is plain text, so the gzip round trip below can compare it directly.
     */
    private static UploadJob job(String url) {
        UploadJob job = new UploadJob();
        job.endpoint = new Endpoint();
        job.endpoint.url = url;
        job.endpoint.applicationId = "app-1";
        job.payload = "vv=3&sn=1";
        job.context = new UploadContext();
        job.context.installation = new Installation();
        job.context.installation.id = "inst-7";
        return job;
    }

    @Test
    public void buildsTheFullRequest() throws Exception {
        UploadJob job = job("https://beacon.example/mbeacon");
        job.highPriority = true;
        job.lastResponse = new ResponseInfo();
        // A non-null lastResponse adds rc and rr. The reason is percent-encoded, with each space
        // as %20.
        job.lastResponse.code = 429;
        job.lastResponse.reason = "Too Many Requests";
        // A serverId of 5 adds si=5 at the end.
        job.serverId = 5;
        HttpRequest request = new SessionBridge(0, false).buildRequest(job);

        assertEquals("POST", request.method);
        // Headers are kept as a flat name, value sequence, and accept-encoding is the only header.
        assertArrayEquals(new String[] {"accept-encoding", "gzip"}, request.headers.namesAndValues);
        assertEquals("application/octet-stream", request.body.contentType.type + "/" + request.body.contentType.subtype);
        byte[] body = new GZIPInputStream(new ByteArrayInputStream(request.body.bytes)).readAllBytes();
        assertEquals("vv=3&sn=1", new String(body, StandardCharsets.UTF_8));
        CRC32 crc32 = new CRC32();
        // The checksum covers the compressed bytes, not the plain payload.
        crc32.update(request.body.bytes);
        String url = request.url.url;
        assertTrue(url, url.startsWith("https://beacon.example/mbeacon?app=app-1&iid=inst-7&cy=event&pr=high&bc="
            + crc32.getValue() + "&co=gzip&st="));
        // st is followed by exactly 13 digits, and the optional parameters come after it in the
        // order rc, rr, si.
        assertTrue(url, url.matches(".*&st=\\d{13}&rc=429&rr=Too%20Many%20Requests&si=5"));
    }

    @Test
    public void leavesOutTheOptionalParameters() {
        String url = new SessionBridge(0, false).buildRequest(job("http://beacon.example/mbeacon")).url.url;
        // Plain http is accepted as well. Leaving highPriority, lastResponse and serverId at their
        // defaults drops pr, rc, rr and si.
        assertTrue(url, url.startsWith("http://beacon.example/mbeacon?app=app-1&iid=inst-7&cy=event&bc="));
        assertFalse(url, url.matches(".*&(pr|rc|rr|si)=.*"));
    }

    @Test
    public void refusesAnEndpointThatIsNotHttp() {
        // An ftp URL makes buildRequest throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new SessionBridge(0, false).buildRequest(job("ftp://beacon.example/mbeacon")));
    }
}
