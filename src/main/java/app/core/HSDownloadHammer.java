/*
 * Routes download and network calls through one process-wide object to implementations supplied at
 * runtime. inject stores the download backend and the network checker in static fields, and passes
 * the separate IDownload to DownloadTaskManager's registerDownload. setNetwork can later swap only
 * the network checker. Each download method passes its arguments unchanged to mHSDownload and
 * returns its result, and the two network checks go to mNetwork. The fields are static and start
 * null, so inject must run before any of these calls, or the call throws NullPointerException.
 */
package app.core;

import com.quavivik.hsinterface.download.DownloadItem;

import java.util.List;

import kotlin.Pair;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.Unit;
import kotlin.jvm.JvmOverloads;
import kotlin.jvm.functions.Function1;

public final class HSDownloadHammer
  implements IHSDownload, INetwork
{
  /**
   * Both constants hold the same single instance, and the private constructor keeps it the only
   * one.
   */
  public static final HSDownloadHammer INSTANCE = new HSDownloadHammer();
  public static final HSDownloadHammer instance = INSTANCE;
  /**
   * Static, so a later inject or setNetwork replaces the target for every caller; null until
   * inject runs.
   */
  private static INetwork mNetwork;
  private static IHSDownload mHSDownload;
  
  private HSDownloadHammer() {}
  
  @Override
  public void addDownloadItem(@Nullable DownloadItem item)
  {
    // Like every method here that hands a call on, this passes a null item straight through, and
    // the injected backend decides how null is handled.
    mHSDownload.addDownloadItem(item);
  }
  
  @Override
  public void addDownloadItems(@Nullable List<? extends DownloadItem> items)
  {
    mHSDownload.addDownloadItems(items);
  }
  
  @Override
  public boolean checkNetworkUsable()
  {
    return mNetwork.checkNetworkUsable();
  }
  
  @Override
  public void checkNetworkUsableAsync(@NotNull Function1<? super Boolean, Unit> callback)
  {
    // The result arrives through callback from the injected checker; nothing here waits or
    // switches threads.
    mNetwork.checkNetworkUsableAsync(callback);
  }
  
  @Override
  public void clearAllListener()
  {
    mHSDownload.clearAllListener();
  }
  
  @Override
  public void delDownloadItem(@Nullable String taskId, @Nullable String subTaskId)
  {
    mHSDownload.delDownloadItem(taskId, subTaskId);
  }
  
  @Override
  public void delDownloadItems(@Nullable List<Pair<String, String>> subTaskIds)
  {
    mHSDownload.delDownloadItems(subTaskIds);
  }
  
  @Override
  public void deleteDownloadItemsOfTask(@Nullable String taskId)
  {
    mHSDownload.deleteDownloadItemsOfTask(taskId);
  }
  
  @Override
  public void exit()
  {
    mHSDownload.exit();
  }
  
  @Override
  @Nullable
  public String getDownloadFilePath(@Nullable String taskId, @Nullable String subTaskId, @Nullable String url)
  {
    return mHSDownload.getDownloadFilePath(taskId, subTaskId, url);
  }
  
  // Uses the default network implementation
  @JvmOverloads
  public final void inject(@NotNull IHSDownload hsDownload, @NotNull IDownload download)
  {
    inject(hsDownload, download, new DefaultNetwork());
  }
  
  /**
   * Sets all three dependencies. Calling it again overwrites the stored backend and network, and
   * passes the new download to registerDownload again.
   */
  @JvmOverloads
  public final void inject(@NotNull IHSDownload hsDownload, @NotNull IDownload download, @NotNull INetwork network)
  {
    mHSDownload = hsDownload;
    DownloadTaskManager.getInstance().registerDownload(download);
    mNetwork = network;
  }
  
  @Override
  public void pauseDownloadItem(@Nullable DownloadItem item)
  {
    mHSDownload.pauseDownloadItem(item);
  }
  
  @Override
  public void pauseDownloadItems(@Nullable List<? extends DownloadItem> items)
  {
    mHSDownload.pauseDownloadItems(items);
  }
  
  @Override
  @Nullable
  public DownloadItem queryDownloadItem(@Nullable String taskId, @Nullable String subTaskId)
  {
    return mHSDownload.queryDownloadItem(taskId, subTaskId);
  }
  
  @Override
  @NotNull
  public List<DownloadItem> queryDownloadItems(@Nullable List<Pair<String, String>> subTaskIds)
  {
    return mHSDownload.queryDownloadItems(subTaskIds);
  }
  
  @Override
  @NotNull
  public List<DownloadItem> queryDownloadItemsOfTask(@Nullable String taskId)
  {
    return mHSDownload.queryDownloadItemsOfTask(taskId);
  }
  
  @Override
  @NotNull
  public List<DownloadItem> queryDownloadTasks()
  {
    return mHSDownload.queryDownloadTasks();
  }
  
  @Override
  public void registerListener(@Nullable DownloadListener2 listener)
  {
    mHSDownload.registerListener(listener);
  }
  
  /**
   * Replaces only the network checker, leaving the download backend and the registered IDownload
   * as they are.
   */
  public final void setNetwork(@NotNull INetwork network)
  {
    mNetwork = network;
  }
  
  @Override
  public void startDownloadItem(@Nullable DownloadItem item)
  {
    mHSDownload.startDownloadItem(item);
  }
  
  @Override
  public void startDownloadItems(@Nullable List<? extends DownloadItem> items)
  {
    mHSDownload.startDownloadItems(items);
  }
  
  @Override
  public void unRegisterListener(@Nullable DownloadListener2 listener)
  {
    mHSDownload.unRegisterListener(listener);
  }
}
