/*
 * Defines the common panel page kinds as immutable value classes nested in one interface: single
 * choice, confirmation, menu, busy state, notice, multi-choice, slider and form. Each class copies
 * its constructor arguments into final fields and answers the NovaPage getters from them. All
 * eight return a null header end and an empty hint list. Several constructors take an int mask in
 * which a set bit replaces the matching argument with a fixed default, and the shorter
 * constructors pass a fixed mask to the longer ones.
 */
package com.calmerix.nova.ui.panel;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlinx.coroutines.flow.StateFlow;
import java.util.List;
import java.util.Objects;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import androidx.compose.ui.text.AnnotatedString;
import kotlin.jvm.functions.Function0;
import java.util.ArrayList;
import kotlin.ranges.IntRange;

public interface NovaCommonPage extends NovaPage {

  /**
   * Single-choice page: current is the selected value and onChoose receives the pick. The width
   * comes only from the mask, never from a caller value.
   */
  public static final class Choice implements NovaCommonPage {
      public final String key;
      public final String title;
      public final List options;
      public final Object current;
      public final Function1 onChoose;
      public final Function3 leading;
      public final NovaPanelWidth width;
      public final NovaUseDefault useDefault;
      public final Object initialFocus;

      // Bits set in defaults mark parameters left at their default values.
      public Choice(String key, String title, List options, Object current, Function1 onChoose,
              Function3 leading, NovaUseDefault useDefault, Object initialFocus, int defaults) {
          // Bit 0x40 alone picks the width: set gives Standard, clear gives Grid. For example,
          // mask 0x1E0 yields Standard and 0x120 yields Grid.
          NovaPanelWidth resolvedWidth = (defaults & 0x40) != 0 ? NovaPanelWidth.Standard : NovaPanelWidth.Grid;
          // Title and options must be non-null or a NullPointerException is thrown before any
          // field is set; key, current and the callbacks are stored unchecked.
          Objects.requireNonNull(title);
          Objects.requireNonNull(options);
          this.key = key;
          this.title = title;
          this.options = options;
          this.current = current;
          this.onChoose = onChoose;
          // Bit 0x20 nulls leading and bit 0x80 nulls useDefault, whatever was passed.
          this.leading = (defaults & 0x20) != 0 ? null : leading;
          this.width = resolvedWidth;
          this.useDefault = (defaults & 0x80) != 0 ? null : useDefault;
          // Focus starts on the current option unless given.
          this.initialFocus = (defaults & 0x100) != 0 ? current : initialFocus;
      }

      /**
       * Calls the interface's shared hint routine with the composer, uses nothing it returns and
       * hands back an empty list, so this page shows no controller hints; the other page kinds do
       * the same.
       */
      @Override
      public final List getControllerHints(Composer composer, int changed) {
          NovaPage$_CC.$default$getControllerHints(composer);
          return java.util.Collections.emptyList();
      }

      /**
       * A null header end means the page supplies no header-end content.
       */
      @Override
      public final Function2 getHeaderEnd() {
          return null;
      }

      @Override
      public final String getKey() {
          return key;
      }

      @Override
      public final String getTitle() {
          return title;
      }

      @Override
      public final NovaPanelWidth getWidth() {
          return width;
      }
  }

  /**
   * Confirmation page holding a stay label and an action label, a callback for each, and stored
   * destructive and announce flags.
   */
  public static final class Confirm implements NovaCommonPage {
      public final String key;
      public final String title;
      public final AnnotatedString message;
      public final String stayLabel;
      public final String actionLabel;
      public final boolean destructive;
      public final Function0 onConfirm;
      public final Function0 onStay;
      public final boolean announce;

      // Bits set in defaults mark parameters left at their default values.
      public Confirm(String key, String title, AnnotatedString message, String stayLabel,
              String actionLabel, boolean destructive, Function0 onConfirm, Function0 onStay,
              int defaults) {
          // Bit 0x80 replaces onStay with a new PcViewFactories(6) object, so the stay callback is
          // non-null whenever that bit is set.
          Function0 stayAction = (defaults & 0x80) != 0 ? new com.calmerix.nova.PcViewFactories(6) : onStay;
          // announce has no parameter of its own: it is true unless bit 0x100 is set, so mask
          // 0x180 gives false.
          boolean shouldAnnounce = (defaults & 0x100) == 0;
          this.key = key;
          this.title = title;
          this.message = message;
          this.stayLabel = stayLabel;
          this.actionLabel = actionLabel;
          this.destructive = destructive;
          this.onConfirm = onConfirm;
          this.onStay = stayAction;
          this.announce = shouldAnnounce;
      }

      @Override
      public final List getControllerHints(Composer composer, int changed) {
          NovaPage$_CC.$default$getControllerHints(composer);
          return java.util.Collections.emptyList();
      }

      @Override
      public final Function2 getHeaderEnd() {
          return null;
      }

      @Override
      public final String getKey() {
          return key;
      }

      @Override
      public final String getTitle() {
          return title;
      }

      /**
       * Any width the caller might want is ignored; confirmations use Standard.
       */
      @Override
      public final NovaPanelWidth getWidth() {
          return NovaPanelWidth.Standard;
      }
  }

  /**
   * Menu page of items under an optional header.
   */
  public static final class Menu implements NovaCommonPage {
      public final String key;
      public final String title;
      public final List items;
      public final NovaMenuHeader header;
      public final NovaPanelWidth width;

      public Menu(String key, String title, List items, NovaMenuHeader header, NovaPanelWidth width) {
          // Only items is checked; a null items list throws before any field is assigned.
          Objects.requireNonNull(items);
          this.key = key;
          this.title = title;
          this.items = items;
          this.header = header;
          this.width = width;
      }

      @Override
      public final List getControllerHints(Composer composer, int changed) {
          NovaPage$_CC.$default$getControllerHints(composer);
          return java.util.Collections.emptyList();
      }

      @Override
      public final Function2 getHeaderEnd() {
          return null;
      }

      @Override
      public final String getKey() {
          return key;
      }

      @Override
      public final String getTitle() {
          return title;
      }

      @Override
      public final NovaPanelWidth getWidth() {
          return width;
      }

      public Menu(String key, String title, List items, NovaMenuHeader header) {
          this(key, title, items, header, NovaPanelWidth.Standard);
      }
  }

  /**
   * Busy page whose message is a StateFlow, so the shown text can change after the page is built;
   * no argument is checked for null.
   */
  public static final class Busy implements NovaCommonPage {
      public final String key;
      public final String title;
      public final StateFlow message;
      public final NovaAction cancel;

      public Busy(String key, String title, StateFlow message, NovaAction cancel) {
          this.key = key;
          this.title = title;
          this.message = message;
          this.cancel = cancel;
      }

      @Override
      public final List getControllerHints(Composer composer, int changed) {
          NovaPage$_CC.$default$getControllerHints(composer);
          return java.util.Collections.emptyList();
      }

      @Override
      public final Function2 getHeaderEnd() {
          return null;
      }

      @Override
      public final String getKey() {
          return key;
      }

      @Override
      public final String getTitle() {
          return title;
      }

      @Override
      public final NovaPanelWidth getWidth() {
          return NovaPanelWidth.Standard;
      }
  }

  /**
   * Message page with optional primary and help actions, a close label and callback, and three
   * flags (monospace, readFirst, longMessageScrolls) that only the mask sets.
   */
  public static final class Notice implements NovaCommonPage {
      public final String key;
      public final String title;
      public final String message;
      public final NovaAction primary;
      public final String closeLabel;
      public final Function0 onClose;
      public final NovaAction help;
      public final boolean monospace;
      public final Function2 beforeActions;
      public final Function0 onMessagePress;
      public final String readAlso;
      public final boolean readFirst;
      public final boolean longMessageScrolls;

      // Bits set in defaults mark parameters left at their default values.
      public Notice(String key, String title, String message, NovaAction primary, String closeLabel,
              Function0 onClose, NovaAction help, Function2 beforeActions,
              Function0 onMessagePress, String readAlso, int defaults) {
          // Bit 0x20 swaps onClose for a new PcViewFactories(6) object, so the shortest
          // constructor, whose mask includes 0x20, still has a close callback.
          Function0 closeAction = (defaults & 0x20) != 0 ? new com.calmerix.nova.PcViewFactories(6) : onClose;
          // Only message is checked for null.
          Objects.requireNonNull(message);
          this.key = key;
          this.title = title;
          this.message = message;
          // Bit 8 drops primary; neither shorter constructor sets it, so their primary argument is
          // kept.
          this.primary = (defaults & 8) != 0 ? null : primary;
          this.closeLabel = closeLabel;
          this.onClose = closeAction;
          this.help = (defaults & 0x40) != 0 ? null : help;
          // The three flags read inverted, with a clear bit giving true. With mask 0x600 all three
          // are true; with 0x1FE0 all three are false.
          this.monospace = (defaults & 0x80) == 0;
          this.beforeActions = (defaults & 0x100) != 0 ? null : beforeActions;
          this.onMessagePress = (defaults & 0x200) != 0 ? null : onMessagePress;
          this.readAlso = (defaults & 0x400) == 0 ? readAlso : null;
          this.readFirst = (defaults & 0x800) == 0;
          this.longMessageScrolls = (defaults & 0x1000) == 0;
      }

      // The short form (GameExternalSyntheticLambda82 case 19): press action and read-also left out.
      public Notice(String key, String title, String message, NovaAction primary, String closeLabel,
              Function0 onClose, NovaAction help, Function2 beforeActions) {
          // Mask 0x600 sets only bits 0x200 and 0x400, so onMessagePress and readAlso become null
          // while onClose, help, beforeActions and primary keep the passed values.
          this(key, title, message, primary, closeLabel, onClose, help, beforeActions, null, null, 0x600);
      }

      @Override
      public final List getControllerHints(Composer composer, int changed) {
          NovaPage$_CC.$default$getControllerHints(composer);
          return java.util.Collections.emptyList();
      }

      @Override
      public final Function2 getHeaderEnd() {
          return null;
      }

      @Override
      public final String getKey() {
          return key;
      }

      @Override
      public final String getTitle() {
          return title;
      }

      @Override
      public final NovaPanelWidth getWidth() {
          return NovaPanelWidth.Standard;
      }

      // The shortest form (NovaHostSheetLambda7 case 0, host details): every later parameter left at its default.
      public Notice(String key, String title, String message, NovaAction primary, String closeLabel) {
          // Mask 0x1FE0 sets every bit from 0x20 to 0x1000. onClose becomes PcViewFactories(6);
          // help, beforeActions, onMessagePress and readAlso become null; the three flags become
          // false. Only the five passed arguments come from the caller.
          this(key, title, message, primary, closeLabel, null, null, null, null, null, 0x1FE0);
      }
  }

  /**
   * Multi-choice page with options, a done label and an onDone callback; nothing is null-checked.
   */
  public static final class MultiChoice implements NovaCommonPage {
      public final String title;
      public final ArrayList options;
      public final String doneLabel;
      public final Function1 onDone;

      public MultiChoice(String title, ArrayList options, String doneLabel,
              Function1 onDone) {
          this.title = title;
          this.options = options;
          this.doneLabel = doneLabel;
          this.onDone = onDone;
      }

      @Override
      public final List getControllerHints(Composer composer, int changed) {
          NovaPage$_CC.$default$getControllerHints(composer);
          return java.util.Collections.emptyList();
      }

      @Override
      public final Function2 getHeaderEnd() {
          return null;
      }

      /**
       * The key is a constant rather than a field, so every MultiChoice page has the same key
       * whatever its title.
       */
      @Override
      public final String getKey() {
          return "nova-keyboard-add-keys";
      }

      @Override
      public final String getTitle() {
          return title;
      }

      @Override
      public final NovaPanelWidth getWidth() {
          return NovaPanelWidth.Standard;
      }
  }

  /**
   * Slider page holding a value, an IntRange, a step, format, preview and save callbacks, and an
   * optional exact label with its divisor.
   */
  public static final class Slider implements NovaCommonPage {
      public final String key;
      public final String title;
      public final int value;
      public final IntRange range;
      public final int step;
      public final Function1 format;
      public final Function1 onPreview;
      public final int exactDivisor;
      public final String exactLabel;
      public final NovaUseDefault useDefault;
      public final Function1 onSave;

      // No preview or use-default route; the exact label is optional.
      public Slider(String key, String title, int value, IntRange range, int step, Function1 format,
              String exactLabel, Function1 onSave, int defaults) {
          // Delegates with onPreview and useDefault null. Bit 0x80 sets exactDivisor to 1 instead
          // of 1000, and bit 0x100 nulls exactLabel. Mask 0x180 gives divisor 1 and no label; mask
          // 0 keeps the label with divisor 1000.
          this(key, title, value, range, step, format, null, (defaults & 0x80) != 0 ? 1 : 1000,
                  (defaults & 0x100) != 0 ? null : exactLabel, null, onSave);
      }

      @Override
      public final List getControllerHints(Composer composer, int changed) {
          NovaPage$_CC.$default$getControllerHints(composer);
          return java.util.Collections.emptyList();
      }

      @Override
      public final Function2 getHeaderEnd() {
          return null;
      }

      @Override
      public final String getKey() {
          return key;
      }

      @Override
      public final String getTitle() {
          return title;
      }

      @Override
      public final NovaPanelWidth getWidth() {
          return NovaPanelWidth.Standard;
      }

      public Slider(String key, String title, int value, IntRange range, int step, Function1 format,
              Function1 onPreview, int exactDivisor, String exactLabel, NovaUseDefault useDefault,
              Function1 onSave) {
          // Title and range must be non-null; value is not checked against range or step here.
          Objects.requireNonNull(title);
          Objects.requireNonNull(range);
          this.key = key;
          this.title = title;
          this.value = value;
          this.range = range;
          this.step = step;
          this.format = format;
          this.onPreview = onPreview;
          this.exactDivisor = exactDivisor;
          this.exactLabel = exactLabel;
          this.useDefault = useDefault;
          this.onSave = onSave;
      }
  }

  /**
   * Form page of NovaField entries with a submit label, an optional warning, an optional
   * use-default route and an onSubmit callback.
   */
  public static final class Form implements NovaCommonPage {
      public final String key;
      public final String title;
      public final List<NovaField> fields;
      public final String submitLabel;
      public final String warning;
      public final NovaUseDefault useDefault;
      public final Function1 onSubmit;

      public Form(String key, String title, List fields, String submitLabel, String warning,
              NovaUseDefault useDefault, Function1 onSubmit) {
          // Only title is checked; fields is stored by reference, so later changes to the caller's
          // list show through.
          Objects.requireNonNull(title);
          this.key = key;
          this.title = title;
          this.fields = fields;
          this.submitLabel = submitLabel;
          this.warning = warning;
          this.useDefault = useDefault;
          this.onSubmit = onSubmit;
      }

      @Override
      public final List getControllerHints(Composer composer, int changed) {
          NovaPage$_CC.$default$getControllerHints(composer);
          return java.util.Collections.emptyList();
      }

      @Override
      public final Function2 getHeaderEnd() {
          return null;
      }

      @Override
      public final String getKey() {
          return key;
      }

      @Override
      public final String getTitle() {
          return title;
      }

      @Override
      public final NovaPanelWidth getWidth() {
          return NovaPanelWidth.Standard;
      }

      // Forms built this way have no use-default route; the warning is optional.
      public Form(String key, String title, List fields, String submitLabel, String warning,
              Function1 onSubmit, int defaults) {
          // Bit 0x10 nulls the warning; useDefault is always null on this path.
          this(key, title, fields, submitLabel, (defaults & 0x10) != 0 ? null : warning, null, onSubmit);
      }

      // Without a use-default route (NovaHostSheetLambda0 case 3, the one-time code form).
      public Form(String key, String title, List fields, String submitLabel, String warning, Function1 onSubmit) {
          // Matches the masked form with bit 0x10 clear, so the warning is kept as passed.
          this(key, title, fields, submitLabel, warning, null, onSubmit);
      }
  }
}
