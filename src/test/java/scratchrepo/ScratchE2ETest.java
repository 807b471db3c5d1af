package scratchrepo;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import com.solraria.kaas.library.KAAS;
import com.solraria.kaas.library.external.*;
import com.solraria.kaas.stubs.backend.StandInBackend;
import com.solraria.kaas.stubs.security.AndroidKeyStoreProvider;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchE2ETest {
    @Test
    public void e2e() throws Throwable {
        AndroidKeyStoreProvider.install();
        StandInBackend.trustCertificate();
        Application app = RuntimeEnvironment.getApplication();
        if (!WorkManager.isInitialized()) WorkManager.initialize(app, new Configuration.Builder().build());
        StandInBackend b = new StandInBackend();
        b.addSharedDevice("car", "BT", "AQID", "RABBIT", "u", "f");
        KAAS.shared.init(new KAAS.Config(app).allowRooted().allowRunOnSimulator().allowDebugMode());
        SessionRequest req = KAAS.shared.getSessionRequestToken().sync();
        System.out.println("REQ " + req.getToken());
        String resp = b.issueSessionResponseToken(req.getToken());
        System.out.println("OPEN " + KAAS.shared.openSession(new SessionResponse(resp)).sync());
        VirtualKey k = KAAS.shared.createVirtualKey(new CreateVirtualKeyRequest("k1", "car", new DateTime(1700000000000L), new DateTime(1800000000000L), 3, "LOCK", true)).sync();
        System.out.println("CREATED " + k);
        System.out.println("LIST " + KAAS.shared.getVirtualKeys().rx().blockingFirst());
        System.out.println("TOKEN " + KAAS.shared.onTokenRefresh("push-1").sync() + " " + b.pushTokens());
        System.out.println("CLOSE " + KAAS.shared.closeSession().sync());
        b.stop();
    }
}
