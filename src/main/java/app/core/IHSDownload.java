package app.core;

import com.quavivik.hsinterface.download.DownloadItem;

import java.util.List;

import kotlin.Pair;
import app.core.u2091;
import app.core.u2093u2cc;
import app.core.u2bbu1d44;

@u2bbu1d44(ˊ = {1, 1, 5}, ˋ = {"Lcom/quavivik/hsinterface/download/IHSDownload;", "Lcom/quavivik/hsinterface/base/IListenerManager;", "Lcom/quavivik/hsinterface/download/OnHSDownLoadListener;", "addDownloadItem", "", "item", "Lcom/quavivik/hsinterface/download/DownloadItem;", "addDownloadItems", "items", "", "delDownloadItem", "taskId", "", "subTaskId", "delDownloadItems", "subTaskIds", "Lkotlin/Pair;", "deleteDownloadItemsOfTask", "exit", "getDownloadFilePath", "url", "pauseDownloadItem", "pauseDownloadItems", "queryDownloadItem", "queryDownloadItems", "queryDownloadItemsOfTask", "queryDownloadTasks", "startDownloadItem", "startDownloadItems", "functionlib_release"}, ˎ = 1, ˏ = "\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\r\bf\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001J\u0012\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H&J\u0018\u0010\u0007\u001a\u00020\u00042\u000e\u0010\b\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\tH&J\u001c\u0010\n\u001a\u00020\u00042\b\u0010\u000b\u001a\u0004\u0018\u00010\f2\b\u0010\r\u001a\u0004\u0018\u00010\fH&J&\u0010\u000e\u001a\u00020\u00042\u001c\b\u0002\u0010\u000f\u001a\u0016\u0012\u0010\u0012\u000e\u0012\u0004\u0012\u00020\f\u0012\u0004\u0012\u00020\f0\u0010\u0018\u00010\tH&J\u0012\u0010\u0011\u001a\u00020\u00042\b\u0010\u000b\u001a\u0004\u0018\u00010\fH&J\b\u0010\u0012\u001a\u00020\u0004H&J(\u0010\u0013\u001a\u0004\u0018\u00010\f2\b\u0010\u000b\u001a\u0004\u0018\u00010\f2\b\u0010\r\u001a\u0004\u0018\u00010\f2\b\u0010\u0014\u001a\u0004\u0018\u00010\fH&J\u0012\u0010\u0015\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H&J\u0018\u0010\u0016\u001a\u00020\u00042\u000e\u0010\b\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\tH&J\u001e\u0010\u0017\u001a\u0004\u0018\u00010\u00062\b\u0010\u000b\u001a\u0004\u0018\u00010\f2\b\u0010\r\u001a\u0004\u0018\u00010\fH&J,\u0010\u0018\u001a\b\u0012\u0004\u0012\u00020\u00060\t2\u001c\b\u0002\u0010\u000f\u001a\u0016\u0012\u0010\u0012\u000e\u0012\u0004\u0012\u00020\f\u0012\u0004\u0012\u00020\f0\u0010\u0018\u00010\tH&J\u0018\u0010\u0019\u001a\b\u0012\u0004\u0012\u00020\u00060\t2\b\u0010\u000b\u001a\u0004\u0018\u00010\fH&J\u000e\u0010\u001a\u001a\b\u0012\u0004\u0012\u00020\u00060\tH&J\u0012\u0010\u001b\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u0006H&J\u0018\u0010\u001c\u001a\u00020\u00042\u000e\u0010\b\u001a\n\u0012\u0004\u0012\u00020\u0006\u0018\u00010\tH&\u00a8\u0006\u001d", ॱ = {1, 0, 1})
public interface IHSDownload
  extends IListenerManager<DownloadListener2>
{
  public abstract void addDownloadItem(@u2093u2cc DownloadItem item);
  
  public abstract void addDownloadItems(@u2093u2cc List<? extends DownloadItem> items);
  
  public abstract void delDownloadItem(@u2093u2cc String taskId, @u2093u2cc String subTaskId);
  
  public abstract void delDownloadItems(@u2093u2cc List<Pair<String, String>> subTaskIds);
  
  public abstract void deleteDownloadItemsOfTask(@u2093u2cc String taskId);
  
  public abstract void exit();
  
  @u2093u2cc
  public abstract String getDownloadFilePath(@u2093u2cc String taskId, @u2093u2cc String subTaskId, @u2093u2cc String url);
  
  public abstract void pauseDownloadItem(@u2093u2cc DownloadItem item);
  
  public abstract void pauseDownloadItems(@u2093u2cc List<? extends DownloadItem> items);
  
  @u2093u2cc
  public abstract DownloadItem queryDownloadItem(@u2093u2cc String taskId, @u2093u2cc String subTaskId);
  
  @u2091
  public abstract List<DownloadItem> queryDownloadItems(@u2093u2cc List<Pair<String, String>> subTaskIds);
  
  @u2091
  public abstract List<DownloadItem> queryDownloadItemsOfTask(@u2093u2cc String taskId);
  
  @u2091
  public abstract List<DownloadItem> queryDownloadTasks();
  
  public abstract void startDownloadItem(@u2093u2cc DownloadItem item);
  
  public abstract void startDownloadItems(@u2093u2cc List<? extends DownloadItem> items);
  
  // Default-argument helpers: bit 1 of the mask means the list argument was left out
  @u2bbu1d44(ˊ = {1, 1, 5}, ˎ = 3, ॱ = {1, 0, 1})
  public static final class DefaultImpls
  {
    public static void delDownloadItems(IHSDownload hsDownload, List subTaskIds, int mask, Object superCall)
    {
      if (superCall != null) {
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: delDownloadItems");
      }
      if ((mask & 0x1) != 0) {
        subTaskIds = null;
      }
      hsDownload.delDownloadItems(subTaskIds);
    }
    
    @u2091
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
