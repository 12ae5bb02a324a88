package app.core;

import org.jetbrains.annotations.Nullable;
import java.util.HashMap;

@ClassMetadata(mv = {1, 1, 1}, d2 = {"Lcom/quavivik/cshelf/helper/bi/CShelfBIEventListener;", "", "onBIEventCommit", "", "eventKey", "", "data", "Ljava/util/HashMap;", "library-compileReleaseKotlin"}, k = 1, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001J*\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u00052\u0016\u0010\u0006\u001a\u0012\u0012\u0004\u0012\u00020\u0005\u0012\u0006\u0012\u0004\u0018\u00010\u0005\u0018\u00010\u0007H&\u00a8\u0006\b", bv = {1, 0, 0})
public interface BiEventListener{
    void onBIEventCommit(@Nullable String eventKey, @Nullable HashMap<String, String> data);
}
