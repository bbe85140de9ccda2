/*
 * Robolectric tests of VMBinder.getDefault(). bind sets @BindProperty fields of a view and its
 * superclasses from a view model, does nothing for a null model, and skips a throwing getter only
 * where ignoreError is set; bindFlatView takes a LayoutPropertyMap from view ids to property
 * names, optionally naming the view property to set. The tests pin down how a property is read
 * from the model, which default each view type gets, how explicit view properties are set, and
 * that entries which cannot be bound are skipped.
 */
package com.beldarel.libs.mvvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldarel.libs.mvvm.annotation.BindProperty;
import com.beldarel.libs.mvvm.annotation.FromId;
import com.beldarel.libs.mvvm.bind.list.LayoutPropertyMap;
import com.beldarel.libs.mvvm.value.ValueElementVisibilityAttribute;
import com.beldarel.libs.mvvm.value.ValueElementVisibilityGone;
import com.beldarel.libs.mvvm.value.ValueElementVisibilityVisible;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VMBinderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    public static class Model {
        /**
         * No method named region_name or getregion_name exists, so "region_name" can only come
         * from this public field.
         */
        public String region_name = "Field";
        /**
         * Expected result for "Color": the void getColor below is passed over and this field is
         * read instead.
         */
        public String Color = "from field";
        public Object image;
        public int count = 5;
        public boolean selected = true;
        public CharSequence tip;

        /**
         * Getter formed as "get" plus the property name exactly as written, lowercase t kept; it
         * must win over tvMonth() for "tvMonth", which the tests expect to lose.
         */
        public String gettvMonth() {
            return "March";
        }

        public String tvMonth() {
            return "not this one";
        }

        /**
         * No getter of this name exists, so "goBuyGone" is read from this method; View.GONE is 8.
         */
        public int goBuyGone() {
            return View.GONE;
        }

        /**
         * Returns nothing, so it cannot supply a value for "Color".
         */
        public void getColor() {
        }

        /**
         * Values of this type set visibility, GONE here and VISIBLE below, on any view type.
         */
        public ValueElementVisibilityAttribute getHidden() {
            return ValueElementVisibilityGone.empty();
        }

        public ValueElementVisibilityAttribute getShown() {
            return ValueElementVisibilityVisible.empty();
        }

        public Object getImage() {
            return image;
        }

        public int getCount() {
            return count;
        }

        public boolean getSelected() {
            return selected;
        }

        public CharSequence getTip() {
            return tip;
        }

        /**
         * Always throws, to test ignoreError, the strict failure and the skipping of bad map
         * entries.
         */
        public String getBroken() {
            throw new IllegalStateException("no consignee");
        }
    }

    static class BasePanel extends LinearLayout {
        /**
         * Private field declared in the superclass, so both inject and bind must reach inherited
         * private fields.
         */
        @FromId(1)
        @BindProperty("tvMonth")
        private TextView month;

        BasePanel(Context context) {
            super(context);
            addView(textView(context, 1));
            addView(textView(context, 2));
            addView(textView(context, 3));
        }

        TextView month() {
            return month;
        }
    }

    static class Panel extends BasePanel {
        /**
         * ignoreError lets bind skip this field when getBroken throws; its text stays "old".
         */
        @FromId(2)
        @BindProperty(value = "Broken", ignoreError = true)
        TextView broken;
        @FromId(3)
        @BindProperty("Count")
        TextView count;

        Panel(Context context) {
            super(context);
            // Runs after BasePanel's constructor added the views with ids 1, 2 and 3, so all three
            // fields find a view.
            Injector.inject(this);
        }
    }

    /**
     * Binds the same throwing getter without ignoreError, so bind must fail.
     */
    static class StrictPanel extends LinearLayout {
        @FromId(4)
        @BindProperty("Broken")
        TextView broken;

        StrictPanel(Context context) {
            super(context);
            addView(textView(context, 4));
            Injector.inject(this);
        }
    }

    static TextView textView(Context context, int id) {
        TextView tv = new TextView(context);
        tv.setId(id);
        // Every helper view starts as "old", so a field that bind left alone can be told apart
        // from a bound one.
        tv.setText("old");
        return tv;
    }

    private LinearLayout root(View... children) {
        LinearLayout root = new LinearLayout(context);
        for (View child : children) {
            root.addView(child);
        }
        return root;
    }

    private <V extends View> V withId(V view, int id) {
        view.setId(id);
        return view;
    }

    // bind: @BindProperty fields, null view model, ignoreError

    @Test
    public void bindFillsFieldsOfTheTargetAndItsSuperclassesAndIgnoreErrorSkipsAThrowingGetter() {
        Panel panel = new Panel(context);

        VMBinder.getDefault().bind(panel, new Model());

        assertEquals("March", panel.month().getText().toString());
        assertEquals("5", panel.count.getText().toString());
        // Still "old": the throw was skipped, yet month and count were bound around it.
        assertEquals("old", panel.broken.getText().toString());
    }

    @Test
    public void bindWithNullViewModelChangesNothing() {
        Panel panel = new Panel(context);

        VMBinder.getDefault().bind(panel, null);

        assertEquals("old", panel.month().getText().toString());
    }

    @Test(expected = MVVMException.class)
    public void throwingGetterWithoutIgnoreErrorFails() {
        VMBinder.getDefault().bind(new StrictPanel(context), new Model());
    }

    // property resolution

    @Test
    public void propertyIsReadFromGetterAsWrittenThenMethodThenPublicField() {
        TextView month = withId(new TextView(context), 1);
        TextView region = withId(new TextView(context), 2);
        Button goBuy = withId(new Button(context), 3);
        LayoutPropertyMap map = new LayoutPropertyMap();
        map.add(1, "tvMonth");
        map.add(2, "region_name");
        // The third argument names the view property to set; entries without it get the default
        // for the view type, text for these TextViews.
        map.add(3, "goBuyGone", "Visibility");

        VMBinder.getDefault().bindFlatView(root(month, region, goBuy), new Model(), map);

        assertEquals("March", month.getText().toString());
        assertEquals("Field", region.getText().toString());
        assertEquals(View.GONE, goBuy.getVisibility());
    }

    @Test
    public void voidGetterIsPassedOver() {
        TextView color = withId(new TextView(context), 1);
        LayoutPropertyMap map = new LayoutPropertyMap();
        map.add(1, "Color");

        VMBinder.getDefault().bindFlatView(root(color), new Model(), map);

        assertEquals("from field", color.getText().toString());
    }

    // default rule

    @Test
    public void visibilityValuesSetGoneAndVisibleOnAnyView() {
        Button button = withId(new Button(context), 1);
        View plain = withId(new View(context), 2);
        // Starts INVISIBLE so that VISIBLE can only come from the Shown binding.
        plain.setVisibility(View.INVISIBLE);
        LayoutPropertyMap map = new LayoutPropertyMap();
        map.add(1, "Hidden");
        map.add(2, "Shown");

        VMBinder.getDefault().bindFlatView(root(button, plain), new Model(), map);

        // A Button is a TextView, yet the visibility value sets GONE rather than any text.
        assertEquals(View.GONE, button.getVisibility());
        assertEquals(View.VISIBLE, plain.getVisibility());
    }

    @Test
    public void imageViewTakesAResourceIdAndNullClearsIt() {
        ImageView iv = withId(new ImageView(context), 1);
        LayoutPropertyMap map = new LayoutPropertyMap();
        map.add(1, "Image");
        Model model = new Model();
        // An Integer on an ImageView is taken as a drawable resource id.
        model.image = android.R.drawable.ic_delete;

        // The ImageView itself is the root; its own id is found with no parent needed.
        VMBinder.getDefault().bindFlatView(iv, model, map);
        assertNotNull(iv.getDrawable());

        model.image = null;
        // Rebinding with null must clear the drawable set by the first bind.
        VMBinder.getDefault().bindFlatView(iv, model, map);
        assertNull(iv.getDrawable());
    }

    @Test
    public void imageViewLoadsAStringAsAFilePath() throws Exception {
        File file = File.createTempFile("mvvm", ".png");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView iv = withId(new ImageView(context), 1);
        LayoutPropertyMap map = new LayoutPropertyMap();
        map.add(1, "Image");
        Model model = new Model();
        model.image = file.getAbsolutePath();

        VMBinder.getDefault().bindFlatView(iv, model, map);
        // Picasso decodes on its own threads and hands the result back after a short delay.
        for (int i = 0; i < 250 && iv.getDrawable() == null; i++) {
            // Each round sleeps 20 ms so the background decode can run, then runs main-looper
            // tasks for 50 ms of looper time so its result reaches the view; at most 250 rounds.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        assertNotNull(iv.getDrawable());
    }

    @Test
    public void textViewShowsANumberAsTextNotAsAResourceId() {
        TextView tv = withId(new TextView(context), 1);
        LayoutPropertyMap map = new LayoutPropertyMap();
        map.add(1, "Count");
        Model model = new Model();
        // This int is also a valid string resource id, yet the TextView must show its digits,
        // unlike the ImageView case.
        model.count = android.R.string.ok;

        VMBinder.getDefault().bindFlatView(tv, model, map);

        assertEquals(String.valueOf(android.R.string.ok), tv.getText().toString());
    }

    // explicit view properties

    @Test
    public void viewPropertyIsSetThroughTheSetterWithUnboxedValues() {
        CheckBox cb = withId(new CheckBox(context), 1);
        LayoutPropertyMap map = new LayoutPropertyMap();
        // Two entries on one view: setChecked(boolean) and setVisibility(int) take the getters'
        // boxed results unboxed.
        map.add(1, "Selected", "Checked");
        map.add(1, "goBuyGone", "Visibility");

        VMBinder.getDefault().bindFlatView(root(cb), new Model(), map);

        assertTrue(cb.isChecked());
        assertEquals(View.GONE, cb.getVisibility());
    }

    @Test
    public void specialClassPicksTheSetterOfThatParameterType() {
        TextView tv = withId(new TextView(context), 1);
        SpannableString tip = new SpannableString("bold tip");
        // StyleSpan(1) is Typeface.BOLD over "bold"; it only survives if the value is passed as a
        // CharSequence, not turned into a String.
        tip.setSpan(new StyleSpan(1), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Model model = new Model();
        model.tip = tip;
        LayoutPropertyMap map = new LayoutPropertyMap();
        // CharSequence.class chooses setText(CharSequence) among TextView's setText overloads.
        map.addWithSpecialClass(1, "Tip", "Text", CharSequence.class);

        VMBinder.getDefault().bindFlatView(root(tv), model, map);

        assertEquals("bold tip", tv.getText().toString());
        assertEquals(1, ((Spanned) tv.getText()).getSpans(0, 8, StyleSpan.class).length);
    }

    @Test
    public void entriesWithAMissingViewOrAFailingPropertyAreSkipped() {
        TextView tv = withId(new TextView(context), 1);
        LayoutPropertyMap map = new LayoutPropertyMap();
        map.add(99, "tvMonth");
        // getBroken throws; in a map this only skips the entry.
        map.add(1, "Broken");
        map.add(1, "Count", "NoSuchProperty");
        // The last entry is still bound, so each failure skips only its own entry.
        map.add(1, "tvMonth");

        VMBinder.getDefault().bindFlatView(root(tv), new Model(), map);

        assertEquals("March", tv.getText().toString());
    }
}
