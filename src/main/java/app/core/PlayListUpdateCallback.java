package app.core;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.content.Context;

import com.quavivik.hjaudioplayer.service.AudioItemModel;

/**
 * 音频文件提供接口
 */
public interface PlayListUpdateCallback
{
	/**
	 * 音频文件是否存在，true表示存在
	 * @param context Context
	 * @param audioItem AudioItemModel
	 * @return boolean
	 */
	boolean audioFileExists(@NotNull Context context, @NotNull AudioItemModel audioItem);

	/**
	 * 获取音频文件地址
	 * @param context Context
	 * @param audioItem AudioItemModel
	 * @return String
	 */
	@Nullable
	String getAudioUri(@NotNull Context context, @NotNull AudioItemModel audioItem);
}
