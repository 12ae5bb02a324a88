package app.core;
import static org.junit.Assert.assertTrue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
@RunWith(RobolectricTestRunner.class)
public class FtzScratchAssetTest {
    @Test
    public void readsAsset() throws Exception {
        java.io.InputStream in = RuntimeEnvironment.getApplication().getAssets().open("app_config.json");
        assertTrue(new String(in.readAllBytes()).contains("showQuavivikElemnt"));
    }
}
