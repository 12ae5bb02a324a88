package app.core;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hsinterface.download.DownloadItem;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;
import com.quavivik.hssubtask.model.BaseSubtaskV2;
import com.quavivik.hstask.helper.SubtaskIntentSource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@ClassMetadata(metadataVersion = {1, 1, 6}, strings = {"Lcom/quavivik/hssubtask/listening/ListeningAudioPlayItemHelper;", "", "()V", "buildDownloadItem", "Lcom/quavivik/hsinterface/download/DownloadItem;", "listeningSubTaskV2", "Lcom/quavivik/hssubtask/listening/model/ListeningSubtaskV2;", "convertAudioItemModelToPlayItem", "itemModel", "Lcom/quavivik/hjaudioplayer/service/AudioItemModel;", "convertPlayListResultToPlayList", "Ljava/util/ArrayList;", "result", "", "subtaskIntentSource", "Lcom/quavivik/hstask/helper/SubtaskIntentSource;", "endTimimg", "", "audioItemModel", "getAudioItemModel", "item", "getSubTaskDBKey", "", "hasSubTaskCompleted", "", "saveSubTaskCompleted", "startTiming", "hssubtask_release"}, kind = 1, data = "\0H\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010 \n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0004\n\u0002\u0010\u000e\n\0\n\u0002\u0010\u000b\n\u0002\b\u0003\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u000e\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006J\u0010\u0010\u0007\u001a\u0004\u0018\u00010\u00062\u0006\u0010\b\u001a\u00020\tJ\"\u0010\n\u001a\b\u0012\u0004\u0012\u00020\t0\u000b2\f\u0010\f\u001a\b\u0012\u0004\u0012\u00020\u00060\r2\u0006\u0010\u000e\u001a\u00020\u000fJ\u0010\u0010\u0010\u001a\u00020\u00112\b\u0010\u0012\u001a\u0004\u0018\u00010\tJ\u0016\u0010\u0013\u001a\u00020\t2\u0006\u0010\u0014\u001a\u00020\u00062\u0006\u0010\u000e\u001a\u00020\u000fJ\u0010\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0014\u001a\u00020\u0006H\u0002J\u000e\u0010\u0017\u001a\u00020\u00182\u0006\u0010\u0014\u001a\u00020\u0006J\u000e\u0010\u0019\u001a\u00020\u00112\u0006\u0010\u0014\u001a\u00020\u0006J\u0010\u0010\u001a\u001a\u00020\u00112\b\u0010\u0012\u001a\u0004\u0018\u00010\t\u00a8\u0006\u001b", bytecodeVersion = {1, 0, 1})
public final class ListeningAudioPlayItemHelper {
    public static final ListeningAudioPlayItemHelper INSTANCE;

    static {
        INSTANCE = new ListeningAudioPlayItemHelper();
    }

    private ListeningAudioPlayItemHelper() {
    }

    @NotNull
    public final AudioItemModel getAudioItemModel(@NotNull ListeningSubtaskV2 item, @NotNull SubtaskIntentSource subtaskIntentSource) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        Intrinsics.checkParameterIsNotNull(subtaskIntentSource, "subtaskIntentSource");
        AudioItemModel model = new AudioItemModel();
        model.setTitle(item.getTitle());
        model.setLocal(false);
        model.setUrl(item.getCmsData().getAudioUrl());
        model.setPath(HSDownloadHammer.instance.getDownloadFilePath((item.getTask()).getID(), item.getId(), model.getUrl()));
        SubtaskSchemeHelper.SchemeUrls urls = SubtaskSchemeHelper.urls;
        String taskId = (item.getTask()).getID();
        Intrinsics.checkExpressionValueIsNotNull(taskId, "item.task.id");
        String subtaskId = item.getId();
        Intrinsics.checkExpressionValueIsNotNull(subtaskId, "item.id");
        String sectionId = (item.getSection()).getID();
        Intrinsics.checkExpressionValueIsNotNull(sectionId, "item.section.id");
        model.setCover(urls.buildExtensiveListeningDetailScheme(taskId, subtaskId, sectionId, subtaskIntentSource.name(), true));
        model.setPosition(3);
        model.setExtraJson(JSONHammer.instance.toJsonString(item));
        model.setDuration(item.getCmsData().getDuration());
        return model;
    }

    @NotNull
    public final ArrayList<AudioItemModel> convertPlayListResultToPlayList(@NotNull List<? extends ListeningSubtaskV2> result, @NotNull SubtaskIntentSource subtaskIntentSource) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        Intrinsics.checkParameterIsNotNull(subtaskIntentSource, "subtaskIntentSource");
        ArrayList list = new ArrayList<AudioItemModel>();
        Iterator iterator = result.iterator();
        while (iterator.hasNext()) {
            ListeningSubtaskV2 subtask = (ListeningSubtaskV2) iterator.next();
            list.add(INSTANCE.getAudioItemModel(subtask, subtaskIntentSource));
        }
        return list;
    }

    @Nullable
    public final ListeningSubtaskV2 convertAudioItemModelToPlayItem(@NotNull AudioItemModel itemModel) {
        Intrinsics.checkParameterIsNotNull(itemModel, "itemModel");
        if (3 != itemModel.getPosition()) {
            return null;
        }
        JSONHammer json = JSONHammer.instance;
        String extraJson = itemModel.getExtraJson();
        Intrinsics.checkExpressionValueIsNotNull(extraJson, "itemModel.extraJson");
        return json.fromJsonString(extraJson, ListeningSubtaskV2.class);
    }

    @NotNull
    public final DownloadItem buildDownloadItem(@NotNull ListeningSubtaskV2 listeningSubTaskV2) {
        Intrinsics.checkParameterIsNotNull(listeningSubTaskV2, "listeningSubTaskV2");
        DownloadItem downloadItem = new DownloadItem((listeningSubTaskV2.getTask()).getID(), listeningSubTaskV2.getId());
        downloadItem.setTitle(listeningSubTaskV2.getTitle());
        downloadItem.setTaskTitle((listeningSubTaskV2.getTask()).getTitle());
        downloadItem.setTaskImageUrl((listeningSubTaskV2.getTask()).getImageUrl());
        SubtaskSchemeHelper.SchemeUrls urls = SubtaskSchemeHelper.urls;
        String taskId = (listeningSubTaskV2.getTask()).getID();
        Intrinsics.checkExpressionValueIsNotNull(taskId, "listeningSubTaskV2.task.id");
        String subtaskId = listeningSubTaskV2.getId();
        Intrinsics.checkExpressionValueIsNotNull(subtaskId, "listeningSubTaskV2.id");
        String sectionId = (listeningSubTaskV2.getSection()).getID();
        Intrinsics.checkExpressionValueIsNotNull(sectionId, "listeningSubTaskV2.section.id");
        downloadItem.setScheme(urls.buildExtensiveListeningDetailScheme(taskId, subtaskId, sectionId, SubtaskIntentSource.DOWNLOADER.name(), false));
        downloadItem.setExtra(JSONHammer.instance.toJsonString(listeningSubTaskV2));
        downloadItem.setType((listeningSubTaskV2.getType()).getTemplate());
        Iterable cmsMedia = listeningSubTaskV2.getCmsMedia();
        int totalSize = 0;
        Iterator iterator = cmsMedia.iterator();
        while (iterator.hasNext()) {
            BaseSubtaskV2.CmsMediaEntity entity = (BaseSubtaskV2.CmsMediaEntity) iterator.next();
            totalSize += entity.getSize();
        }
        downloadItem.setTotalSize(totalSize);
        return downloadItem;
    }

    public final void endTimimg(@Nullable AudioItemModel audioItemModel) {
        if (audioItemModel != null && audioItemModel.getPosition() == 3) {
            ListeningSubtaskV2 subtask = INSTANCE.convertAudioItemModelToPlayItem(audioItemModel);
            if (subtask != null && subtask.getTask() != null) {
                StudyTimer.instance.endTiming(subtask.getTask().getID(), subtask.getId());
            }
        }
    }

    public final void startTiming(@Nullable AudioItemModel audioItemModel) {
        if (audioItemModel != null && audioItemModel.getPosition() == 3) {
            ListeningSubtaskV2 subtask = INSTANCE.convertAudioItemModelToPlayItem(audioItemModel);
            if (subtask != null && subtask.getTask() != null) {
                StudyTimer.instance.startTiming(subtask.getTask().getID(), subtask.getId());
            }
        }
    }

    public final boolean hasSubTaskCompleted(@NotNull ListeningSubtaskV2 item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        AppContext2 context = AppContext2.instance;
        return context.get(INSTANCE.getSubTaskDBKey(item), false);
    }

    public final void saveSubTaskCompleted(@NotNull ListeningSubtaskV2 item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        AppContext2 context = AppContext2.instance;
        context.put(INSTANCE.getSubTaskDBKey(item), true);
    }

    private final String getSubTaskDBKey(ListeningSubtaskV2 item) {
        return AccountManager3.getInstance().getUserId() + "-" + (item.getTask()).getID() + "-" + item.getId();
    }
}
