package com.beldarel.libs.mvvm.property;

import android.view.View;

import com.beldarel.libs.mvvm.bind.BindingCommandType;
import com.beldarel.libs.mvvm.bind.CommandCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Click and long-click callbacks by view id, attached to a view tree for one view model.
 */
public class CommandMap {
    private final List<Command> commands = new ArrayList<Command>();

    public void add(int viewId, BindingCommandType type, CommandCallback<?> callback) {
        commands.add(new Command(viewId, type, callback));
    }

    /**
     * Sets the listeners on the views of root (root included) that have the ids; ids that root
     * lacks are skipped. Each callback gets the clicked view and viewModel.
     */
    @SuppressWarnings("unchecked")
    public void attachTo(View root, final Object viewModel) {
        for (Command cmd : commands) {
            View view = root.findViewById(cmd.viewId);
            if (view == null) {
                continue;
            }
            final CommandCallback<Object> callback = (CommandCallback<Object>) cmd.callback;
            if (cmd.type == BindingCommandType.OnLongClick) {
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        callback.execute(v, viewModel);
                        return true;
                    }
                });
            } else {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.execute(v, viewModel);
                    }
                });
            }
        }
    }

    private static class Command {
        final int viewId;
        final BindingCommandType type;
        final CommandCallback<?> callback;

        Command(int viewId, BindingCommandType type, CommandCallback<?> callback) {
            this.viewId = viewId;
            this.type = type;
            this.callback = callback;
        }
    }
}
