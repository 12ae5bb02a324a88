package app.core;

import kotlin.collections.CollectionsKt;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@Metadata(
    mv = {1, 1, 1},
    d2 = {"addAlpha", "", "originalColor", "alpha", "", "formatNumber", "value", "", "keepNumber", "getAlphaColor", "getDrawable", "Landroid/graphics/drawable/GradientDrawable;", "color", "getRandomArrayFromList", "", "", "list", "", "number", "select", "T", "isTrue", "", "param1", "param2", "(ZLjava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", "HSUtils-compileReleaseKotlin"},
    k = 2,
    d1 = "\0<\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0007\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010!\n\u0002\u0010\0\n\0\n\u0002\u0010 \n\u0002\b\u0004\n\u0002\u0010\u000b\n\u0002\b\u0004\u001a\u0016\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u00012\u0006\u0010\u0003\u001a\u00020\u0004\u001a\u0016\u0010\u0005\u001a\u00020\u00012\u0006\u0010\u0006\u001a\u00020\u00072\u0006\u0010\b\u001a\u00020\u0004\u001a\u0016\u0010\t\u001a\u00020\u00042\u0006\u0010\u0002\u001a\u00020\u00012\u0006\u0010\u0003\u001a\u00020\u0004\u001a\u000e\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\u0001\u001a*\u0010\r\u001a\f\u0012\u0006\u0012\u0004\u0018\u00010\u000f\u0018\u00010\u000e2\u0010\u0010\u0010\u001a\f\u0012\u0006\u0012\u0004\u0018\u00010\u000f\u0018\u00010\u00112\u0006\u0010\u0012\u001a\u00020\u0004\u001a)\u0010\u0013\u001a\u0002H\u0014\"\u0004\b\0\u0010\u00142\u0006\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u0002H\u00142\u0006\u0010\u0018\u001a\u0002H\u0014\u00a2\u0006\u0002\u0010\u0019\u00a8\u0006\u001a",
    bv = {1, 0, 0}
)
public final class ColorUtilsKt {

	@NotNull
	public static final GradientDrawable getDrawable(@NotNull String color) {
		Intrinsics.checkParameterIsNotNull(color, "color");
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.OVAL);
		drawable.setColor(Color.parseColor(color));
		return drawable;
	}

	@NotNull
	public static final String addAlpha(@NotNull String originalColor, int alpha) {
		Intrinsics.checkParameterIsNotNull(originalColor, "originalColor");
		String hexAlpha = Long.toHexString((long) alpha);
		if (hexAlpha.length() == 1) {
			hexAlpha = new StringBuilder().append("0").append(hexAlpha).toString();
		}
		return StringsKt.replace(originalColor, "#", new StringBuilder().append("#").append(hexAlpha).toString(), false);
	}

	public static final int getAlphaColor(@NotNull String originalColor, int alpha) {
		Intrinsics.checkParameterIsNotNull(originalColor, "originalColor");
		return Color.parseColor(addAlpha(originalColor, alpha));
	}

	@Nullable
	public static final List<Object> getRandomArrayFromList(@Nullable List<?> list, int number) {
		if (list != null && list.size() != 0) {
			List tempList = CollectionsKt.mutableListOf(new Object[0]);
			tempList.addAll(list);
			List result = CollectionsKt.mutableListOf(new Object[0]);
			if (number > 0 && number <= list.size()) {
				Random random = new Random();
				List oList = kotlin.collections.ArraysKt.toMutableList(new Object[number]);
				int i = 0;
				int last = number - 1;
				if (0 <= last) {
					while (true) {
						if (tempList.size() > 0) {
							// Picks without repetition: the chosen element leaves the pool.
							int index = random.nextInt(tempList.size());
							oList.set(i, tempList.get(index));
							tempList.remove(index);
						}
						if (i == last) {
							return oList;
						}
						i++;
					}
				}
				return oList;
			}
			result.addAll(tempList);
			Collections.shuffle(result);
			return result;
		}
		return null;
	}

	public static final <T> T select(boolean isTrue, T param1, T param2) {
		return isTrue ? param1 : param2;
	}

	@NotNull
	public static final String formatNumber(float value, int keepNumber) {
		try {
			if (keepNumber <= 0) {
				return String.valueOf(Math.round(value));
			}
			StringBuilder append = new StringBuilder().append("#0.");
			String[] zeros = new String[keepNumber];
			int i = 0;
			int length = keepNumber - 1;
			if (0 <= length) {
				while (true) {
					zeros[i] = "0";
					if (i == length) {
						break;
					}
					i++;
				}
			}
			Object[] digits = zeros;
			if (digits.length == 0) {
				throw new UnsupportedOperationException("Empty array can't be reduced.");
			}
			Object format = digits[0];
			int j = 1;
			int lastIndex = kotlin.collections.ArraysKt.getLastIndex(digits);
			if (1 <= lastIndex) {
				while (true) {
					String digit = (String) digits[j];
					format = (String) format + digit;
					if (j == lastIndex) {
						break;
					}
					j++;
				}
			}
			String pattern = append.append((String) format).toString();
			String result = new DecimalFormat(pattern).format(Float.valueOf(value));
			Intrinsics.checkExpressionValueIsNotNull(result, "DecimalFormat(\"#0.\" + Ar\u2026-> i + s }).format(value)");
			return result;
		} catch (Exception e) {
			return String.valueOf(value);
		}
	}
}
