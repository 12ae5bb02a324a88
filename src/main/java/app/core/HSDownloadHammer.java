package app.core;

import com.quavivik.hsinterface.download.DownloadItem;

import java.util.List;

import kotlin.Pair;
import app.core.u2091;
import app.core.u2093u2cc;
import app.core.u2bbu1d44;
import app.core.u2bcu2c0;
import app.core.u2c8u2d42;
import app.core.u2c9u1d5b;

@u2bbu1d44(ˊ = {1, 1, 5}, ˋ = {"Lcom/quavivik/hsinterface/download/HSDownloadHammer;", "Lcom/quavivik/hsinterface/download/IHSDownload;", "Lcom/quavivik/hsinterface/network/INetwork;", "()V", "mHSDownload", "mNetwork", "addDownloadItem", "", "item", "Lcom/quavivik/hsinterface/download/DownloadItem;", "addDownloadItems", "items", "", "checkNetworkUsable", "", "checkNetworkUsableAsync", "callback", "Lkotlin/Function1;", "clearAllListener", "delDownloadItem", "taskId", "", "subTaskId", "delDownloadItems", "subTaskIds", "Lkotlin/Pair;", "deleteDownloadItemsOfTask", "exit", "getDownloadFilePath", "url", "inject", "hsDownload", "download", "Lcom/quavivik/hsinterface/common/download/IDownload;", "network", "pauseDownloadItem", "pauseDownloadItems", "queryDownloadItem", "queryDownloadItems", "queryDownloadItemsOfTask", "queryDownloadTasks", "registerListener", "listener", "Lcom/quavivik/hsinterface/download/OnHSDownLoadListener;", "setNetwork", "startDownloadItem", "startDownloadItems", "unRegisterListener", "functionlib_release"}, ˎ = 1, ˏ = "\0T\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0007\n\u0002\u0018\u0002\n\u0002\b\t\n\u0002\u0018\u0002\n\u0002\b\u0005\b\u00c6\u0002\u0018\u00002\u00020\u00012\u00020\u0002B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0003J\u0012\u0010\u0006\u001a\u00020\u00072\b\u0010\b\u001a\u0004\u0018\u00010\tH\u0016J\u0018\u0010\n\u001a\u00020\u00072\u000e\u0010\u000b\u001a\n\u0012\u0004\u0012\u00020\t\u0018\u00010\fH\u0016J\b\u0010\r\u001a\u00020\u000eH\u0016J\u001c\u0010\u000f\u001a\u00020\u00072\u0012\u0010\u0010\u001a\u000e\u0012\u0004\u0012\u00020\u000e\u0012\u0004\u0012\u00020\u00070\u0011H\u0016J\b\u0010\u0012\u001a\u00020\u0007H\u0016J\u001c\u0010\u0013\u001a\u00020\u00072\b\u0010\u0014\u001a\u0004\u0018\u00010\u00152\b\u0010\u0016\u001a\u0004\u0018\u00010\u0015H\u0016J$\u0010\u0017\u001a\u00020\u00072\u001a\u0010\u0018\u001a\u0016\u0012\u0010\u0012\u000e\u0012\u0004\u0012\u00020\u0015\u0012\u0004\u0012\u00020\u00150\u0019\u0018\u00010\fH\u0016J\u0012\u0010\u001a\u001a\u00020\u00072\b\u0010\u0014\u001a\u0004\u0018\u00010\u0015H\u0016J\b\u0010\u001b\u001a\u00020\u0007H\u0016J(\u0010\u001c\u001a\u0004\u0018\u00010\u00152\b\u0010\u0014\u001a\u0004\u0018\u00010\u00152\b\u0010\u0016\u001a\u0004\u0018\u00010\u00152\b\u0010\u001d\u001a\u0004\u0018\u00010\u0015H\u0016J\"\u0010\u001e\u001a\u00020\u00072\u0006\u0010\u001f\u001a\u00020\u00012\u0006\u0010 \u001a\u00020!2\b\b\u0002\u0010\"\u001a\u00020\u0002H\u0007J\u0012\u0010#\u001a\u00020\u00072\b\u0010\b\u001a\u0004\u0018\u00010\tH\u0016J\u0018\u0010$\u001a\u00020\u00072\u000e\u0010\u000b\u001a\n\u0012\u0004\u0012\u00020\t\u0018\u00010\fH\u0016J\u001e\u0010%\u001a\u0004\u0018\u00010\t2\b\u0010\u0014\u001a\u0004\u0018\u00010\u00152\b\u0010\u0016\u001a\u0004\u0018\u00010\u0015H\u0016J*\u0010&\u001a\b\u0012\u0004\u0012\u00020\t0\f2\u001a\u0010\u0018\u001a\u0016\u0012\u0010\u0012\u000e\u0012\u0004\u0012\u00020\u0015\u0012\u0004\u0012\u00020\u00150\u0019\u0018\u00010\fH\u0016J\u0018\u0010'\u001a\b\u0012\u0004\u0012\u00020\t0\f2\b\u0010\u0014\u001a\u0004\u0018\u00010\u0015H\u0016J\u000e\u0010(\u001a\b\u0012\u0004\u0012\u00020\t0\fH\u0016J\u0012\u0010)\u001a\u00020\u00072\b\u0010*\u001a\u0004\u0018\u00010+H\u0016J\u000e\u0010,\u001a\u00020\u00072\u0006\u0010\"\u001a\u00020\u0002J\u0012\u0010-\u001a\u00020\u00072\b\u0010\b\u001a\u0004\u0018\u00010\tH\u0016J\u0018\u0010.\u001a\u00020\u00072\u000e\u0010\u000b\u001a\n\u0012\u0004\u0012\u00020\t\u0018\u00010\fH\u0016J\u0012\u0010/\u001a\u00020\u00072\b\u0010*\u001a\u0004\u0018\u00010+H\u0016R\u000e\u0010\u0004\u001a\u00020\u0001X\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0002X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u00060", ॱ = {1, 0, 1})
public final class HSDownloadHammer
  implements IHSDownload, INetwork
{
  public static final HSDownloadHammer INSTANCE = new HSDownloadHammer();
  private static INetwork mNetwork;
  private static IHSDownload mHSDownload;
  
  private HSDownloadHammer() {}
  
  @Override
  public void addDownloadItem(@u2093u2cc DownloadItem item)
  {
    mHSDownload.addDownloadItem(item);
  }
  
  @Override
  public void addDownloadItems(@u2093u2cc List<? extends DownloadItem> items)
  {
    mHSDownload.addDownloadItems(items);
  }
  
  @Override
  public boolean checkNetworkUsable()
  {
    return mNetwork.checkNetworkUsable();
  }
  
  @Override
  public void checkNetworkUsableAsync(@u2091 u2c9u1d5b<? super Boolean, u2bcu2c0> callback)
  {
    mNetwork.checkNetworkUsableAsync(callback);
  }
  
  @Override
  public void clearAllListener()
  {
    mHSDownload.clearAllListener();
  }
  
  @Override
  public void delDownloadItem(@u2093u2cc String taskId, @u2093u2cc String subTaskId)
  {
    mHSDownload.delDownloadItem(taskId, subTaskId);
  }
  
  @Override
  public void delDownloadItems(@u2093u2cc List<Pair<String, String>> subTaskIds)
  {
    mHSDownload.delDownloadItems(subTaskIds);
  }
  
  @Override
  public void deleteDownloadItemsOfTask(@u2093u2cc String taskId)
  {
    mHSDownload.deleteDownloadItemsOfTask(taskId);
  }
  
  @Override
  public void exit()
  {
    mHSDownload.exit();
  }
  
  @Override
  @u2093u2cc
  public String getDownloadFilePath(@u2093u2cc String taskId, @u2093u2cc String subTaskId, @u2093u2cc String url)
  {
    return mHSDownload.getDownloadFilePath(taskId, subTaskId, url);
  }
  
  // Uses the default network implementation
  @u2c8u2d42
  public final void inject(@u2091 IHSDownload hsDownload, @u2091 IDownload download)
  {
    inject(hsDownload, download, new DefaultNetwork());
  }
  
  @u2c8u2d42
  public final void inject(@u2091 IHSDownload hsDownload, @u2091 IDownload download, @u2091 INetwork network)
  {
    mHSDownload = hsDownload;
    DownloadTaskManager.getInstance().registerDownload(download);
    mNetwork = network;
  }
  
  @Override
  public void pauseDownloadItem(@u2093u2cc DownloadItem item)
  {
    mHSDownload.pauseDownloadItem(item);
  }
  
  @Override
  public void pauseDownloadItems(@u2093u2cc List<? extends DownloadItem> items)
  {
    mHSDownload.pauseDownloadItems(items);
  }
  
  @Override
  @u2093u2cc
  public DownloadItem queryDownloadItem(@u2093u2cc String taskId, @u2093u2cc String subTaskId)
  {
    return mHSDownload.queryDownloadItem(taskId, subTaskId);
  }
  
  @Override
  @u2091
  public List<DownloadItem> queryDownloadItems(@u2093u2cc List<Pair<String, String>> subTaskIds)
  {
    return mHSDownload.queryDownloadItems(subTaskIds);
  }
  
  @Override
  @u2091
  public List<DownloadItem> queryDownloadItemsOfTask(@u2093u2cc String taskId)
  {
    return mHSDownload.queryDownloadItemsOfTask(taskId);
  }
  
  @Override
  @u2091
  public List<DownloadItem> queryDownloadTasks()
  {
    return mHSDownload.queryDownloadTasks();
  }
  
  @Override
  public void registerListener(@u2093u2cc DownloadListener2 listener)
  {
    mHSDownload.registerListener(listener);
  }
  
  public final void setNetwork(@u2091 INetwork network)
  {
    mNetwork = network;
  }
  
  @Override
  public void startDownloadItem(@u2093u2cc DownloadItem item)
  {
    mHSDownload.startDownloadItem(item);
  }
  
  @Override
  public void startDownloadItems(@u2093u2cc List<? extends DownloadItem> items)
  {
    mHSDownload.startDownloadItems(items);
  }
  
  @Override
  public void unRegisterListener(@u2093u2cc DownloadListener2 listener)
  {
    mHSDownload.unRegisterListener(listener);
  }
}
