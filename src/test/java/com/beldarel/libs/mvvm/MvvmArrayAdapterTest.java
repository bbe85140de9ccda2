/*
 * Robolectric tests of list binding. MvvmArrayAdapter fills each row of the platform two-line
 * layout from a LayoutPropertyMap of view id to Row field, and wires a CommandMap so that clicking
 * a bound view reports that view and the row's item, also after the row is recycled. The second
 * test calls CommandMap.attachTo on a lone view whose own id carries the command.
 */
package com.beldarel.libs.mvvm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldarel.libs.mvvm.bind.BindingCommandType;
import com.beldarel.libs.mvvm.bind.CommandCallback;
import com.beldarel.libs.mvvm.bind.list.LayoutPropertyMap;
import com.beldarel.libs.mvvm.bind.list.MvvmArrayAdapter;
import com.beldarel.libs.mvvm.property.CommandMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MvvmArrayAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Public fields, so "name" and "note" are readable by property name.
     */
    public static class Row {
        public String name;
        public String note;

        Row(String name, String note) {
            this.name = name;
            this.note = note;
        }
    }

    /** Records the last callback call. */
    static class Recorder implements CommandCallback<Object> {
        View view;
        Object item;

        @Override
        public void execute(View view, Object item) {
            this.view = view;
            this.item = item;
        }
    }

    @Test
    public void rowsAreBoundAndAClickHandsTheClickedViewAndThatRowsItem() {
        Row first = new Row("first", "a");
        Row second = new Row("second", "b");
        LayoutPropertyMap propMap = new LayoutPropertyMap();
        // simple_list_item_2 contains text1 and text2, so both ids exist in every row.
        propMap.add(android.R.id.text1, "name");
        propMap.add(android.R.id.text2, "note");
        Recorder recorder = new Recorder();
        CommandMap cmdMap = new CommandMap();
        cmdMap.add(android.R.id.text2, BindingCommandType.OnClick, recorder);
        MvvmArrayAdapter<Row> adapter = new MvvmArrayAdapter<Row>(context,
                new ArrayList<Row>(Arrays.asList(first, second)),
                android.R.layout.simple_list_item_2, propMap, cmdMap);
        FrameLayout parent = new FrameLayout(context);

        // A null convertView makes the adapter build a fresh row.
        View row = adapter.getView(0, null, parent);
        TextView note = (TextView) row.findViewById(android.R.id.text2);
        assertEquals("first", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        note.performClick();
        assertSame(note, recorder.view);
        assertSame(first, recorder.item);

        // A recycled row shows, and hands on, the new position's item.
        assertSame(row, adapter.getView(1, row, parent));
        // The row passed back as convertView was reused and rebound to item 1, so its note reads
        // "b" and a click must report second, not first.
        assertEquals("b", note.getText().toString());
        note.performClick();
        assertSame(second, recorder.item);
    }

    @Test
    public void longClickCommandIsHandledOnTheRootAndMissingIdsAreSkipped() {
        LinearLayout root = new LinearLayout(context);
        root.setId(7);
        Recorder recorder = new Recorder();
        CommandMap cmdMap = new CommandMap();
        // Id 7 is the root's own id, so attachTo must look at the root itself, not only at its
        // children.
        cmdMap.add(7, BindingCommandType.OnLongClick, recorder);
        // No view has id 8; attachTo must skip it instead of failing.
        cmdMap.add(8, BindingCommandType.OnClick, new Recorder());
        List<String> vm = new ArrayList<String>();

        // vm is handed to each callback as its item, unchanged.
        cmdMap.attachTo(root, vm);

        // True here shows a long-click listener was attached and consumed the event.
        assertTrue(root.performLongClick());
        assertSame(root, recorder.view);
        assertSame(vm, recorder.item);
    }
}
