/*
 * Robolectric tests of Injector. One test passes a separate root and checks that fields declared
 * in the class and in its superclass, one of them private, get the views carrying those ids; the
 * other has a LinearLayout inject itself and checks that an id found among its children fills the
 * field while an id no view has leaves it null.
 */
package com.beldarel.libs.mvvm;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldarel.libs.mvvm.annotation.FromId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InjectorTest {
    static class BaseHolder {
        /**
         * Private and inherited, so injection must reach private fields of superclasses.
         */
        @FromId(11)
        private TextView inBase;

        TextView inBase() {
            return inBase;
        }
    }

    static class Holder extends BaseHolder {
        @FromId(12)
        View own;
    }

    static class Panel extends LinearLayout {
        @FromId(21)
        TextView present;
        @FromId(22)
        TextView absent;

        Panel(Context context) {
            super(context);
            TextView child = new TextView(context);
            child.setId(21);
            addView(child);
            // Runs after addView, so id 21 is already among the children when it is looked up; id
            // 22 is never added.
            Injector.inject(this);
        }
    }

    @Test
    public void fillsFieldsOfTheClassAndItsSuperclassesFromRoot() {
        Context context = RuntimeEnvironment.getApplication();
        LinearLayout root = new LinearLayout(context);
        TextView first = new TextView(context);
        first.setId(11);
        View second = new View(context);
        second.setId(12);
        root.addView(first);
        root.addView(second);

        Holder holder = new Holder();
        Injector.inject(holder, root, true);

        assertSame(first, holder.inBase());
        assertSame(second, holder.own);
    }

    @Test
    public void idMissingFromTheTreeLeavesTheFieldNull() {
        Panel panel = new Panel(RuntimeEnvironment.getApplication());

        assertSame(panel.getChildAt(0), panel.present);
        assertNull(panel.absent);
    }
}
