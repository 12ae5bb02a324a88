/*
 * Immutable holder of a group id, a section id and an intent source, which can only be created
 * from a Builder. The constructor reads the builder's current values, so changing the builder
 * afterwards does not alter instances already built. Builder fields start as empty strings and
 * SubtaskIntentSource.UNKNOWN. Each setter rejects null and returns the builder so calls can be
 * chained. The Companion provides createSimple, which returns an all-default instance, and
 * getBuilder, which returns a fresh builder.
 */
package app.core;

import org.jetbrains.annotations.NotNull;
import com.quavivik.hstask.helper.SubtaskIntentSource;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SubtaskDetailIntentExtraData {
    @NotNull
    private final String groupId;
    @NotNull
    private final String sectionId;
    @NotNull
    private final SubtaskIntentSource subtaskIntentSource;

    public static final Companion Companion = new Companion(null);

    public SubtaskDetailIntentExtraData(@NotNull Builder builder) {
        // A null builder passed in from Java throws at this check before any field is read.
        Intrinsics.checkParameterIsNotNull(builder, "builder");
        this.groupId = builder.getGroupId();
        this.sectionId = builder.getSectionId();
        this.subtaskIntentSource = builder.getIntentSource();
    }

    @NotNull
    public final String getSectionId() {
        return this.sectionId;
    }

    @NotNull
    public final String getGroupId() {
        return this.groupId;
    }

    @NotNull
    public final SubtaskIntentSource getMSubtaskIntentSource() {
        return this.subtaskIntentSource;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Takes a marker argument that it ignores; the static Companion field passes null for it.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        @NotNull
        public final SubtaskDetailIntentExtraData createSimple() {
            // The result has empty group and section ids and the UNKNOWN source.
            return new Builder().build();
        }

        @NotNull
        public final Builder getBuilder() {
            return new Builder();
        }
    }

    public static final class Builder {
        private String groupId = "";
        private String sectionId = "";
        /**
         * These defaults mean build() never yields null fields, even if no setter was called.
         */
        private SubtaskIntentSource subtaskIntentSource = SubtaskIntentSource.UNKNOWN;

        @NotNull
        public final Builder setGroupId(@NotNull String groupId) {
            // The Kotlin intrinsic throws on null, so a null group id never reaches the field.
            Intrinsics.checkParameterIsNotNull(groupId, "groupId");
            this.groupId = groupId;
            return this;
        }

        @NotNull
        public final Builder setSectionId(@NotNull String sectionId) {
            Intrinsics.checkParameterIsNotNull(sectionId, "sectionId");
            this.sectionId = sectionId;
            return this;
        }

        @NotNull
        public final Builder setIntentSource(@NotNull SubtaskIntentSource subtaskIntentSource) {
            Intrinsics.checkParameterIsNotNull(subtaskIntentSource, "subtaskIntentSource");
            this.subtaskIntentSource = subtaskIntentSource;
            return this;
        }

        @NotNull
        public final SubtaskDetailIntentExtraData build() {
            // A single builder can be used to build several instances, each holding the values set
            // at that moment.
            return new SubtaskDetailIntentExtraData(this);
        }

        @NotNull
        public final String getGroupId() {
            return this.groupId;
        }

        @NotNull
        public final String getSectionId() {
            return this.sectionId;
        }

        @NotNull
        public final SubtaskIntentSource getIntentSource() {
            return this.subtaskIntentSource;
        }
    }
}
