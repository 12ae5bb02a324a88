package app.core;

import org.jetbrains.annotations.NotNull;
import kotlin.Metadata;
import kotlin.jvm.internal.DefaultConstructorMarker;

@Metadata(
   mv = {1, 1, 1},
   d2 = {"Lcom/quavivik/cshelf/CShelfTypes;", "", "()V", "LoadMoreType", "Template", "library-compileReleaseKotlin"},
   k = 1,
   d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0004\u0018\u00002\u00020\u0001:\u0002\u0003\u0004B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0005"},
   bv = {1, 0, 0}
)
public final class CShelfTypes {

   @Metadata(
      mv = {1, 1, 1},
      d2 = {"Lcom/quavivik/cshelf/CShelfTypes$Template;", "", "()V", "Companion", "library-compileReleaseKotlin"},
      k = 1,
      d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"},
      bv = {1, 0, 0}
   )
   public static final class Template {

      @NotNull
      public static String image;
      @NotNull
      public static String body;
      @NotNull
      public static String brick;
      @NotNull
      public static String carousel;
      @NotNull
      public static String header;
      @NotNull
      public static String separator;
      @NotNull
      public static String item;
      @NotNull
      public static String banner;
      @NotNull
      public static String swiper;
      @NotNull
      public static String grid;
      @NotNull
      public static String list;
      @NotNull
      public static String tofu;
      @NotNull
      public static String bean;
      public static final Template.Companion companion;

      static {
         brick = "brick";
         banner = "banner";
         tofu = "tofu";
         list = "list";
         body = "body";
         image = "image";
         swiper = "swiper";
         grid = "grid";
         header = "header";
         separator = "separator";
         item = "item";
         bean = "bean";
         carousel = "carousel";
         companion = new Template.Companion(null);
         swiper = "swiper";
         grid = "grid";
         separator = "separator";
         list = "list";
         carousel = "carousel";
         bean = "bean";
         banner = "banner";
         tofu = "tofu";
         brick = "brick";
         header = "header";
         body = "body";
         item = "item";
         image = "image";
      }

      @NotNull
      public static final String getBanner() {
         return CShelfTypes.Template.banner;
      }

      @NotNull
      public static final String getBean() {
         return CShelfTypes.Template.bean;
      }

      @NotNull
      public static final String getTofu() {
         return CShelfTypes.Template.tofu;
      }

      @NotNull
      public static final String getList() {
         return CShelfTypes.Template.list;
      }

      @NotNull
      public static final String getGrid() {
         return CShelfTypes.Template.grid;
      }

      @NotNull
      public static final String getSeparator() {
         return CShelfTypes.Template.separator;
      }

      @NotNull
      public static final String getCarousel() {
         return CShelfTypes.Template.carousel;
      }

      @NotNull
      public static final String getItem() {
         return CShelfTypes.Template.item;
      }

      @NotNull
      public static final String getBody() {
         return CShelfTypes.Template.body;
      }

      @NotNull
      public static final String getSwiper() {
         return CShelfTypes.Template.swiper;
      }

      @NotNull
      public static final String getImage() {
         return CShelfTypes.Template.image;
      }

      @NotNull
      public static final String getHeader() {
         return CShelfTypes.Template.header;
      }

      @NotNull
      public static final String getBrick() {
         return CShelfTypes.Template.brick;
      }

      @Metadata(
         mv = {1, 1, 1},
         d2 = {"Lcom/quavivik/cshelf/CShelfTypes$Template$Companion;", "", "()V", "TEMPLATE_ELEMENT_BANNER", "", "getTEMPLATE_ELEMENT_BANNER", "()Ljava/lang/String;", "TEMPLATE_ELEMENT_BEAN", "getTEMPLATE_ELEMENT_BEAN", "TEMPLATE_ELEMENT_BODY", "getTEMPLATE_ELEMENT_BODY", "TEMPLATE_ELEMENT_BRICK", "getTEMPLATE_ELEMENT_BRICK", "TEMPLATE_ELEMENT_HEADER", "getTEMPLATE_ELEMENT_HEADER", "TEMPLATE_ELEMENT_IMAGE", "getTEMPLATE_ELEMENT_IMAGE", "TEMPLATE_ELEMENT_ITEM", "getTEMPLATE_ELEMENT_ITEM", "TEMPLATE_ELEMENT_TOFU", "getTEMPLATE_ELEMENT_TOFU", "TEMPLATE_FRAME_CAROUSEL", "getTEMPLATE_FRAME_CAROUSEL", "TEMPLATE_FRAME_GRID", "getTEMPLATE_FRAME_GRID", "TEMPLATE_FRAME_LIST", "getTEMPLATE_FRAME_LIST", "TEMPLATE_FRAME_SEPARATOR", "getTEMPLATE_FRAME_SEPARATOR", "TEMPLATE_FRAME_SWIPER", "getTEMPLATE_FRAME_SWIPER", "library-compileReleaseKotlin"},
         k = 1,
         d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u001b\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006R\u0014\u0010\t\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\n\u0010\u0006R\u0014\u0010\u000b\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\f\u0010\u0006R\u0014\u0010\r\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u000e\u0010\u0006R\u0014\u0010\u000f\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u0006R\u0014\u0010\u0011\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0012\u0010\u0006R\u0014\u0010\u0013\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0014\u0010\u0006R\u0014\u0010\u0015\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0016\u0010\u0006R\u0014\u0010\u0017\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0018\u0010\u0006R\u0014\u0010\u0019\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001a\u0010\u0006R\u0014\u0010\u001b\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001c\u0010\u0006R\u0014\u0010\u001d\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u001e\u0010\u0006\u00a8\u0006\u001f"},
         bv = {1, 0, 0}
      )
      public static final class Companion {

         private Companion() {}

         public Companion(DefaultConstructorMarker marker) {
            this();
         }

         @NotNull
         public final String getSwiper() {
            return Template.getSwiper();
         }

         @NotNull
         public final String getGrid() {
            return Template.getGrid();
         }

         @NotNull
         public final String getSeparator() {
            return Template.getSeparator();
         }

         @NotNull
         public final String getList() {
            return Template.getList();
         }

         @NotNull
         public final String getCarousel() {
            return Template.getCarousel();
         }

         @NotNull
         public final String getBean() {
            return Template.getBean();
         }

         @NotNull
         public final String getBanner() {
            return Template.getBanner();
         }

         @NotNull
         public final String getTofu() {
            return Template.getTofu();
         }

         @NotNull
         public final String getBrick() {
            return Template.getBrick();
         }

         @NotNull
         public final String getHeader() {
            return Template.getHeader();
         }

         @NotNull
         public final String getBody() {
            return Template.getBody();
         }

         @NotNull
         public final String getItem() {
            return Template.getItem();
         }

         @NotNull
         public final String getImage() {
            return Template.getImage();
         }
      }
   }

   @Metadata(
      mv = {1, 1, 1},
      d2 = {"Lcom/quavivik/cshelf/CShelfTypes$LoadMoreType;", "", "()V", "Companion", "library-compileReleaseKotlin"},
      k = 1,
      d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"},
      bv = {1, 0, 0}
   )
   public static final class LoadMoreType {

      @NotNull
      private static String galleryName;
      @NotNull
      private static String frameName;
      public static final CShelfTypes.LoadMoreType.Companion companion;

      static {
         galleryName = "gallery";
         frameName = "frame";
         companion = new CShelfTypes.LoadMoreType.Companion(null);
         galleryName = "gallery";
         frameName = "frame";
      }

      @NotNull
      public static final String getGallery() {
         return CShelfTypes.LoadMoreType.galleryName;
      }

      @NotNull
      public static final String getFrame() {
         return CShelfTypes.LoadMoreType.frameName;
      }

      @Metadata(
         mv = {1, 1, 1},
         d2 = {"Lcom/quavivik/cshelf/CShelfTypes$LoadMoreType$Companion;", "", "()V", "TEMPLATE_FRAME", "", "getTEMPLATE_FRAME", "()Ljava/lang/String;", "TEMPLATE_GALLERY", "getTEMPLATE_GALLERY", "library-compileReleaseKotlin"},
         k = 1,
         d1 = {"\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0005\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0014\u0010\u0003\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\u0005\u0010\u0006R\u0014\u0010\u0007\u001a\u00020\u0004X\u0086D\u00a2\u0006\b\n\0\u001a\u0004\b\b\u0010\u0006\u00a8\u0006\t"},
         bv = {1, 0, 0}
      )
      public static final class Companion {

         private Companion() {}

         public Companion(DefaultConstructorMarker marker) {
            this();
         }

         @NotNull
         public final String getGallery() {
            return LoadMoreType.getGallery();
         }

         @NotNull
         public final String getFrame() {
            return LoadMoreType.getFrame();
         }
      }
   }
}
