/*
 * Describes library panel pages as value objects: five nested final classes under one NovaPage
 * subtype, each carrying only a title. Every one returns a fixed key for its type, no header-end
 * content and an empty controller-hint list, and the types differ only in key and width. Equality
 * and hashing use the concrete class plus the title. Two pages of one type with the same title are
 * therefore interchangeable, while pages of different types never compare equal.
 */
package com.calmerix.nova.ui;

import com.calmerix.nova.ui.panel.NovaPage;
import androidx.compose.animation.core.r8.Animation;
import androidx.compose.runtime.Composer;
import com.calmerix.nova.ui.panel.NovaPage$_CC;
import com.calmerix.nova.ui.panel.NovaPanelWidth;
import java.util.List;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function2;

/**
 * Declares no members of its own; it only groups the five page types as NovaPage implementations.
 */
public interface LibraryPage extends NovaPage {

  /**
   * Page keyed "library-options" with Standard width. The title must not be null, since equals and
   * hashCode dereference it.
   */
  public static final class Options implements LibraryPage {
      public final String title;

      public Options(String title) {
          this.title = title;
      }

      @Override
      public final boolean equals(Object obj) {
          if (this == obj) {
              return true;
          }
          // The instanceof test also fails for null, so equals(null) returns false instead of
          // throwing.
          return (obj instanceof Options) && this.title.equals(((Options) obj).title);
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final List getControllerHints(Composer composerImpl, int changed) {
          NovaPage$_CC.$default$getControllerHints(composerImpl);
          return EmptyList.INSTANCE;
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final Function2 getHeaderEnd() {
          return null;
      }

      /**
       * The key is fixed per class, so two Options pages with different titles share
       * "library-options" while still comparing unequal.
       */
      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final String getKey() {
          return "library-options";
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final String getTitle() {
          return this.title;
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final NovaPanelWidth getWidth() {
          return NovaPanelWidth.Standard;
      }

      /**
       * Consistent with equals: equal titles give equal hashes, and pages of different types with
       * one title share a hash yet stay unequal.
       */
      @Override
      public final int hashCode() {
          return this.title.hashCode();
      }

      @Override
      public final String toString() {
          return Animation.m("Options(title=", this.title, ")");
      }
  }

  /**
   * Page keyed "library-search"; it matches Options in every member except its key and the name in
   * toString.
   */
  public static final class Search implements LibraryPage {
      public final String title;

      public Search(String title) {
          this.title = title;
      }

      @Override
      public final boolean equals(Object obj) {
          if (this == obj) {
              return true;
          }
          // A Search never equals an Options page, even with the same title, because the class
          // check comes first.
          return (obj instanceof Search) && this.title.equals(((Search) obj).title);
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final List getControllerHints(Composer composerImpl, int changed) {
          NovaPage$_CC.$default$getControllerHints(composerImpl);
          return EmptyList.INSTANCE;
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final Function2 getHeaderEnd() {
          return null;
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final String getKey() {
          return "library-search";
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final String getTitle() {
          return this.title;
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final NovaPanelWidth getWidth() {
          return NovaPanelWidth.Standard;
      }

      @Override
      public final int hashCode() {
          return this.title.hashCode();
      }

      @Override
      public final String toString() {
          return Animation.m("Search(title=", this.title, ")");
      }
  }

  /**
   * Page keyed "library-steam-controller-setup", built like Options and also Standard width.
   */
  public static final class SteamControllerSetup implements LibraryPage {
      public final String title;

      public SteamControllerSetup(String title) {
          this.title = title;
      }

      @Override
      public final boolean equals(Object obj) {
          if (this == obj) {
              return true;
          }
          return (obj instanceof SteamControllerSetup) && this.title.equals(((SteamControllerSetup) obj).title);
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final List getControllerHints(Composer composerImpl, int changed) {
          NovaPage$_CC.$default$getControllerHints(composerImpl);
          return EmptyList.INSTANCE;
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final Function2 getHeaderEnd() {
          return null;
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final String getKey() {
          return "library-steam-controller-setup";
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final String getTitle() {
          return this.title;
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final NovaPanelWidth getWidth() {
          return NovaPanelWidth.Standard;
      }

      @Override
      public final int hashCode() {
          return this.title.hashCode();
      }

      @Override
      public final String toString() {
          return Animation.m("SteamControllerSetup(title=", this.title, ")");
      }
  }

  /**
   * Page keyed "library-polaris-sync"; it is the only type that asks for the Wide panel width.
   */
  public static final class PolarisSync implements LibraryPage {
      public final String title;

      public PolarisSync(String title) {
          this.title = title;
      }

      @Override
      public final boolean equals(Object obj) {
          if (this == obj) {
              return true;
          }
          return (obj instanceof PolarisSync) && this.title.equals(((PolarisSync) obj).title);
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final List getControllerHints(Composer composerImpl, int changed) {
          NovaPage$_CC.$default$getControllerHints(composerImpl);
          return EmptyList.INSTANCE;
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final Function2 getHeaderEnd() {
          return null;
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final String getKey() {
          return "library-polaris-sync";
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final String getTitle() {
          return this.title;
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final NovaPanelWidth getWidth() {
          return NovaPanelWidth.Wide;
      }

      @Override
      public final int hashCode() {
          return this.title.hashCode();
      }

      @Override
      public final String toString() {
          return Animation.m("PolarisSync(title=", this.title, ")");
      }
  }

  /**
   * Inside LibraryPage an unqualified System names this class, not java.lang.System, so code here
   * must spell out java.lang.System to reach the standard one.
   */
  public static final class System implements LibraryPage {
      public final String title;

      public System(String title) {
          this.title = title;
      }

      @Override
      public final boolean equals(Object obj) {
          if (this == obj) {
              return true;
          }
          return (obj instanceof System) && this.title.equals(((System) obj).title);
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final List getControllerHints(Composer composerImpl, int changed) {
          NovaPage$_CC.$default$getControllerHints(composerImpl);
          return EmptyList.INSTANCE;
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final Function2 getHeaderEnd() {
          return null;
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final String getKey() {
          return "library-system";
      }

      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final String getTitle() {
          return this.title;
      }

      /**
       * Only this type uses Grid; the others use Standard, or Wide for PolarisSync.
       */
      @Override // com.calmerix.nova.ui.panel.NovaPage
      public final NovaPanelWidth getWidth() {
          return NovaPanelWidth.Grid;
      }

      @Override
      public final int hashCode() {
          return this.title.hashCode();
      }

      @Override
      public final String toString() {
          return Animation.m("System(title=", this.title, ")");
      }
  }
}
