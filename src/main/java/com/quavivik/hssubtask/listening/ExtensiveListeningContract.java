package com.quavivik.hssubtask.listening;

import org.jetbrains.annotations.NotNull;
import com.quavivik.hjaudioplayer.service.AudioItemModel;
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2;

import java.util.List;

import app.core.ILifecyclePresenter;
import app.core.KotlinMetadata;
import com.quavivik.hsbase.mvp.IMVPView;

@KotlinMetadata(mv = {1, 1, 6}, d2 = {"Lcom/quavivik/hssubtask/listening/ExtensiveListeningContract;", "", "DataLogicStatus", "IView", "Presenter", "hssubtask_release"}, k = 1, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0004\bf\u0018\u00002\u00020\u0001:\u0003\u0002\u0003\u0004\u00a8\u0006\u0005", bv = {1, 0, 1})
public interface ExtensiveListeningContract {
    @KotlinMetadata(mv = {1, 1, 6}, d2 = {"Lcom/quavivik/hssubtask/listening/ExtensiveListeningContract$DataLogicStatus;", "", "(Ljava/lang/String;I)V", "LOADING_PLAY_LIST", "PLAY_LIST_SUCCESS", "PLAY_LIST_ERROR", "WAITING_LOAD_SUBTASK_DETAIL", "hssubtask_release"}, k = 1, d1 = "\0\f\n\u0002\u0018\u0002\n\u0002\u0010\u0010\n\u0002\b\u0006\b\u0086\u0001\u0018\u00002\b\u0012\u0004\u0012\u00020\u00000\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002j\u0002\b\u0003j\u0002\b\u0004j\u0002\b\u0005j\u0002\b\u0006\u00a8\u0006\u0007", bv = {1, 0, 1})
    public enum DataLogicStatus {
        LOADING_PLAY_LIST,
        PLAY_LIST_SUCCESS,
        PLAY_LIST_ERROR,
        WAITING_LOAD_SUBTASK_DETAIL;

        DataLogicStatus() {
        }
    }

    @KotlinMetadata(mv = {1, 1, 6}, d2 = {"Lcom/quavivik/hssubtask/listening/ExtensiveListeningContract$IView;", "Lcom/quavivik/hsbase/mvp/IMVPView;", "Lcom/quavivik/hssubtask/listening/ExtensiveListeningContract$Presenter;", "onRequestNewSubTaskDetail", "", "playItem", "Lcom/quavivik/hssubtask/listening/model/ListeningSubtaskV2;", "onUpdatePlayList", "items", "", "currentItemModel", "Lcom/quavivik/hjaudioplayer/service/AudioItemModel;", "currentItem", "onViewLoadingStatus", "loadingStatus", "Lcom/quavivik/hssubtask/listening/ExtensiveListeningContract$DataLogicStatus;", "hssubtask_release"}, k = 1, d1 = "\u00000\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010 \n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001J\u0010\u0010\u0003\u001a\u00020\u00042\u0006\u0010\u0005\u001a\u00020\u0006H&J&\u0010\u0007\u001a\u00020\u00042\f\u0010\b\u001a\b\u0012\u0004\u0012\u00020\u00060\t2\u0006\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\u0006H&J\u0010\u0010\r\u001a\u00020\u00042\u0006\u0010\u000e\u001a\u00020\u000fH&\u00a8\u0006\u0010", bv = {1, 0, 1})
    public interface IView extends IMVPView<ExtensiveListeningContract.Presenter> {


        void onUpdatePlayList(@NotNull
        List<? extends ListeningSubtaskV2> items, @NotNull
        AudioItemModel currentItemModel, @NotNull
        ListeningSubtaskV2 currentItem);

        void onViewLoadingStatus(@NotNull
        DataLogicStatus loadingStatus);

        void onRequestNewSubTaskDetail(@NotNull
        ListeningSubtaskV2 playItem);
    }

    @KotlinMetadata(mv = {1, 1, 6}, d2 = {"Lcom/quavivik/hssubtask/listening/ExtensiveListeningContract$Presenter;", "Lcom/quavivik/hsbase/mvp/ILifecyclePresenter;", "hssubtask_release"}, k = 1, d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002", bv = {1, 0, 1})
    public interface Presenter extends ILifecyclePresenter {
    }
}
