/*
 * Abstract store of ChannelInfo records with insert, delete, clear and a full listing; subclasses
 * supply the storage.
 */
package com.brivelia.live.dao;

import com.brivelia.live.db.ChannelInfo;

import java.util.ArrayList;

public abstract class EpgDao {

    public abstract void insert(ChannelInfo info);

    public abstract void delete(ChannelInfo info);

    public abstract void clear();

    public abstract ArrayList<ChannelInfo> getAll();

}
