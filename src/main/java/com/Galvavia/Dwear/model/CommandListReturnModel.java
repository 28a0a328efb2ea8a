package com.Galvavia.Dwear.model;

import java.util.List;

/**
 * Reply of Command/CommandList: the stored band settings of one MAC.
 */
public class CommandListReturnModel {

    public int State;
    public List<CommandListModel> Items;

    public int getState() {
        return State;
    }

    public List<CommandListModel> getItems() {
        return Items;
    }
}
