package app.core;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import com.quavivik.hsrating.RatingHeaderView;
import com.quavivik.hsrating.model.IRatingContent;
import com.quavivik.hsrating.model.Rating;

import java.util.List;

@Metadata(mv = {1, 1, 6}, bv = {1, 0, 1}, k = 1, d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010!\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000b\n\u0002\b\u0014\n\u0002\u0010\b\n\0\n\u0002\u0010\u000e\n\0\b\u0086\b\u0018\u00002\u00020\u0001B+\u0012\f\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u0003\u0012\u0006\u0010\u0005\u001a\u00020\u0006\u0012\u0006\u0010\u0007\u001a\u00020\b\u0012\u0006\u0010\t\u001a\u00020\n\u00a2\u0006\u0002\u0010\u000bJ\u000f\u0010\u0017\u001a\b\u0012\u0004\u0012\u00020\u00040\u0003H\u00c6\u0003J\t\u0010\u0018\u001a\u00020\u0006H\u00c6\u0003J\t\u0010\u0019\u001a\u00020\bH\u00c6\u0003J\t\u0010\u001a\u001a\u00020\nH\u00c6\u0003J7\u0010\u001b\u001a\u00020\u00002\u000e\b\u0002\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u00032\b\b\u0002\u0010\u0005\u001a\u00020\u00062\b\b\u0002\u0010\u0007\u001a\u00020\b2\b\b\u0002\u0010\t\u001a\u00020\nH\u00c6\u0001J\u0013\u0010\u001c\u001a\u00020\n2\b\u0010\u001d\u001a\u0004\u0018\u00010\u0001H\u00d6\u0003J\t\u0010\u001e\u001a\u00020\u001fH\u00d6\u0001J\t\u0010 \u001a\u00020!H\u00d6\u0001R\u001a\u0010\t\u001a\u00020\nX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\t\u0010\f\"\u0004\b\r\u0010\u000eR\u0011\u0010\u0005\u001a\u00020\u0006\u00a2\u0006\b\n\0\u001a\u0004\b\u000f\u0010\u0010R\u001a\u0010\u0007\u001a\u00020\bX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0011\u0010\u0012\"\u0004\b\u0013\u0010\u0014R\u0017\u0010\u0002\u001a\b\u0012\u0004\u0012\u00020\u00040\u0003\u00a2\u0006\b\n\0\u001a\u0004\b\u0015\u0010\u0016\u00a8\u0006\""}, d2 = {"Lcom/quavivik/hsrating/limited/RatingLimitedModel;", "", "ratings", "", "Lcom/quavivik/hsrating/model/Rating;", "ratingContent", "Lcom/quavivik/hsrating/model/IRatingContent;", "ratingHeaderData", "Lcom/quavivik/hsrating/RatingHeaderView$RatingHeaderData;", "isCanRating", "", "(Ljava/util/List;Lcom/quavivik/hsrating/model/IRatingContent;Lcom/quavivik/hsrating/RatingHeaderView$RatingHeaderData;Z)V", "()Z", "setCanRating", "(Z)V", "getRatingContent", "()Lcom/quavivik/hsrating/model/IRatingContent;", "getRatingHeaderData", "()Lcom/quavivik/hsrating/RatingHeaderView$RatingHeaderData;", "setRatingHeaderData", "(Lcom/quavivik/hsrating/RatingHeaderView$RatingHeaderData;)V", "getRatings", "()Ljava/util/List;", "component1", "component2", "component3", "component4", "copy", "equals", "other", "hashCode", "", "toString", "", "library_release"})
public final class RatingLimitedModel {
    @NotNull
    private final IRatingContent ratingContent;
    private boolean isCanRating;
    @NotNull
    private final List<Rating> ratings;
    @NotNull
    private RatingHeaderView.RatingHeaderData ratingHeaderData;

    @NotNull
    public final RatingLimitedModel copy(@NotNull List<Rating> ratings, @NotNull IRatingContent ratingContent, @NotNull RatingHeaderView.RatingHeaderData ratingHeaderData, boolean canRating) {
        Intrinsics.checkParameterIsNotNull(ratings, "ratings");
        Intrinsics.checkParameterIsNotNull(ratingContent, "ratingContent");
        Intrinsics.checkParameterIsNotNull(ratingHeaderData, "ratingHeaderData");
        return new RatingLimitedModel(ratings, ratingContent, ratingHeaderData, canRating);
    }

    @NotNull
    public static RatingLimitedModel copy$default(RatingLimitedModel ratingLimitedModel, List ratings, IRatingContent ratingContent, RatingHeaderView.RatingHeaderData ratingHeaderData, boolean canRating, int mask, Object marker) {
        if ((mask & 1) != 0) {
            ratings = ratingLimitedModel.ratings;
        }
        if ((mask & 2) != 0) {
            ratingContent = ratingLimitedModel.ratingContent;
        }
        if ((mask & 4) != 0) {
            ratingHeaderData = ratingLimitedModel.ratingHeaderData;
        }
        if ((mask & 8) != 0) {
            canRating = ratingLimitedModel.isCanRating;
        }
        return ratingLimitedModel.copy(ratings, ratingContent, ratingHeaderData, canRating);
    }

    public String toString() {
        return "RatingLimitedModel(ratings=" + this.ratings + ", ratingContent=" + this.ratingContent + ", ratingHeaderData=" + this.ratingHeaderData + ", isCanRating=" + this.isCanRating + ")";
    }

    public int hashCode() {
        List<Rating> list = this.ratings;
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        IRatingContent content = this.ratingContent;
        hashCode = (hashCode + (content != null ? content.hashCode() : 0)) * 31;
        RatingHeaderView.RatingHeaderData headerData = this.ratingHeaderData;
        hashCode = (hashCode + (headerData != null ? headerData.hashCode() : 0)) * 31;
        boolean canRating = this.isCanRating;
        int canRatingHash = canRating ? 1 : 0;
        return hashCode + canRatingHash;
    }

    public boolean equals(Object other) {
        if (this != other) {
            RatingLimitedModel ratingLimitedModel;
            if (other instanceof RatingLimitedModel) {
                ratingLimitedModel = (RatingLimitedModel) other;
                if (!Intrinsics.areEqual(this.ratings, ratingLimitedModel.ratings) || !Intrinsics.areEqual(this.ratingContent, ratingLimitedModel.ratingContent) || !Intrinsics.areEqual(this.ratingHeaderData, ratingLimitedModel.ratingHeaderData)) {
                    return false;
                }
                if (this.isCanRating != ratingLimitedModel.isCanRating) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    public RatingLimitedModel(@NotNull List<Rating> ratings, @NotNull IRatingContent ratingContent, @NotNull RatingHeaderView.RatingHeaderData ratingHeaderData, boolean canRating) {
        Intrinsics.checkParameterIsNotNull(ratings, "ratings");
        Intrinsics.checkParameterIsNotNull(ratingContent, "ratingContent");
        Intrinsics.checkParameterIsNotNull(ratingHeaderData, "ratingHeaderData");
        this.ratings = ratings;
        this.ratingContent = ratingContent;
        this.ratingHeaderData = ratingHeaderData;
        this.isCanRating = canRating;
    }

    @NotNull
    public final List<Rating> component1() {
        return this.ratings;
    }

    @NotNull
    public final IRatingContent component2() {
        return this.ratingContent;
    }

    @NotNull
    public final RatingHeaderView.RatingHeaderData component3() {
        return this.ratingHeaderData;
    }

    public final boolean component4() {
        return this.isCanRating;
    }

    @NotNull
    public final List<Rating> getRatings() {
        return this.ratings;
    }

    @NotNull
    public final IRatingContent getRatingContent() {
        return this.ratingContent;
    }

    @NotNull
    public final RatingHeaderView.RatingHeaderData getRatingHeaderData() {
        return this.ratingHeaderData;
    }

    public final void setRatingHeaderData(@NotNull RatingHeaderView.RatingHeaderData ratingHeaderData) {
        Intrinsics.checkParameterIsNotNull(ratingHeaderData, "<set-?>");
        this.ratingHeaderData = ratingHeaderData;
    }

    public final boolean isCanRating() {
        return this.isCanRating;
    }

    public final void setCanRating(boolean canRating) {
        this.isCanRating = canRating;
    }
}
