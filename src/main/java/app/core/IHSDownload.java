/*
 * Declares the download backend contract that HSDownloadHammer calls into: adding, starting,
 * pausing, deleting and querying DownloadItems by task id and sub-task id pairs. It also covers a
 * file path lookup and the listener management inherited from IListenerManager. DefaultImpls
 * supplies static helpers for the two list-taking methods, which fill in a left-out list argument
 * as null.
 */
package app.core;

import com.quavivik.hsinterface.download.DownloadItem;

import java.util.List;

import kotlin.Pair;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IHSDownload
  extends IListenerManager<DownloadListener2>
{
  public abstract void addDownloadItem(@Nullable DownloadItem item);
  
  public abstract void addDownloadItems(@Nullable List<? extends DownloadItem> items);
  
  public abstract void delDownloadItem(@Nullable String taskId, @Nullable String subTaskId);
  
  public abstract void delDownloadItems(@Nullable List<Pair<String, String>> subTaskIds);
  
  public abstract void deleteDownloadItemsOfTask(@Nullable String taskId);
  
  public abstract void exit();
  
  @Nullable
  public abstract String getDownloadFilePath(@Nullable String taskId, @Nullable String subTaskId, @Nullable String url);
  
  public abstract void pauseDownloadItem(@Nullable DownloadItem item);
  
  public abstract void pauseDownloadItems(@Nullable List<? extends DownloadItem> items);
  
  @Nullable
  public abstract DownloadItem queryDownloadItem(@Nullable String taskId, @Nullable String subTaskId);
  
  @NotNull
  public abstract List<DownloadItem> queryDownloadItems(@Nullable List<Pair<String, String>> subTaskIds);
  
  @NotNull
  public abstract List<DownloadItem> queryDownloadItemsOfTask(@Nullable String taskId);
  
  @NotNull
  public abstract List<DownloadItem> queryDownloadTasks();
  
  public abstract void startDownloadItem(@Nullable DownloadItem item);
  
  public abstract void startDownloadItems(@Nullable List<? extends DownloadItem> items);
  
  // Default-argument helpers: bit 1 of the mask means the list argument was left out
  public static final class DefaultImpls
  {
    /**
     * For example, mask 1 with any list deletes with null, while mask 0 passes the given list
     * through.
     */
    public static void delDownloadItems(IHSDownload hsDownload, List subTaskIds, int mask, Object superCall)
    {
      // A non-null last argument is rejected before anything is passed on.
      if (superCall != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: delDownloadItems");
      }
      if ((mask & 0x1) != 0) {
        subTaskIds = null;
      }
      hsDownload.delDownloadItems(subTaskIds);
    }
    
    /**
     * Uses the same mask rule as delDownloadItems but returns the backend's list; when the bit is
     * set, the result is whatever the implementation returns for null.
     */
    @NotNull
    public static List queryDownloadItems(IHSDownload hsDownload, List subTaskIds, int mask, Object superCall)
    {
      if (superCall != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: queryDownloadItems");
      }
      if ((mask & 0x1) != 0) {
        subTaskIds = null;
      }
      return hsDownload.queryDownloadItems(subTaskIds);
    }
  }
}
