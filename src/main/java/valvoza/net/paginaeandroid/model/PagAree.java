/*
 * Describes an area on a page, with position, size, link and marker strings, stored in the PagAree
 * table. populateObject builds a new instance from a positional string array, populateFields
 * supplies the column definitions, and the Cursor constructor reads one stored row back.
 */
package valvoza.net.paginaeandroid.model;

import android.database.Cursor;

import valvoza.net.paginaeandroid.businesslogic.Controller;

import java.io.Serializable;

public class PagAree extends CosmoElement implements Serializable {
    public static final String TABLE_NAME="PagAree";

    public static String TABLE_ID_PAGINE="id_pagine";
    public static String TABLE_X="x";
    public static String TABLE_Y="y";
    public static String TABLE_W="w";
    public static String TABLE_H="h";
    public static String TABLE_LINK="link";
    public static String TABLE_FORMA="forma";
    public static String TABLE_TIPO_MARKER="tipo_marker";
    public static String TABLE_VARIANTE_MARKER="variante_marker";

    public Integer id_pagine;
    /**
     * These are boxed Double, so the base cursor reader fills them with getDouble.
     */
    public Double x;
    public Double y;
    public Double w;
    public Double h;


    public String link;
    public String forma;
    public String tipo_marker;
    public String variante_marker;


    public PagAree(){
        super(TABLE_NAME);
        table_name=TABLE_NAME;
    }

    @Override
    public PagAree populateObject(String[] values){
        // Returns a new object and leaves this one untouched; its id stays -1, so saving it leaves
        // _id out. Only the listed positions are read, and the array needs at least 15 entries or
        // ArrayIndexOutOfBoundsException is thrown.
        PagAree area=new PagAree();
        area.id_remoto=Controller.parseInt(values[2]);
        area.id_pagine=Controller.parseInt(values[3]);
        area.x=Controller.parseDouble(values[5]);
        area.y=Controller.parseDouble(values[6]);
        area.w=Controller.parseDouble(values[8]);
        area.h=Controller.parseDouble(values[9]);
        area.link=values[11];
        area.forma=values[12];
        area.tipo_marker=values[13];
        area.variante_marker=values[14];
        return area;
    }

    @Override
    public void populateFields() {
        // The base registration comes first; the order below is the column order in CREATE TABLE.
        super.populateFields();
        Controller.getFieldsStrings(PagAree.class).add(new String[]{TABLE_ID,"integer primary key autoincrement not null"});
        Controller.getFieldsStrings(PagAree.class).add(new String[]{TABLE_ID_REMOTO,"integer"});
        Controller.getFieldsStrings(PagAree.class).add(new String[]{TABLE_ID_PAGINE,"integer"});
        Controller.getFieldsStrings(PagAree.class).add(new String[]{TABLE_X,"double"});
        Controller.getFieldsStrings(PagAree.class).add(new String[]{TABLE_Y,"double"});
        Controller.getFieldsStrings(PagAree.class).add(new String[]{TABLE_W,"double"});
        Controller.getFieldsStrings(PagAree.class).add(new String[]{TABLE_H,"double"});
        Controller.getFieldsStrings(PagAree.class).add(new String[]{TABLE_LINK,"text"});
        Controller.getFieldsStrings(PagAree.class).add(new String[]{TABLE_FORMA,"text"});
        Controller.getFieldsStrings(PagAree.class).add(new String[]{TABLE_TIPO_MARKER,"text"});
        Controller.getFieldsStrings(PagAree.class).add(new String[]{TABLE_VARIANTE_MARKER,"text"});

    }

    public PagAree(Cursor cursor){
        super(cursor,TABLE_NAME);
    }


    @Override
    public String getSyncName(){
        return "PagAree";
    }


}
