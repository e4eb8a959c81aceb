package com.obbetix.blemanager.structutil;

import java.util.List;

/**
 * A fixed byte layout: addAllParameter lists the fields in wire order (their types and array
 * lengths set the byte sizes for ParseData), and getStructBean builds a new instance from bytes in
 * that layout.
 */
public abstract class StructAbstract {

    public abstract List addAllParameter();

    public abstract StructAbstract getStructBean(byte[] datas);
}
