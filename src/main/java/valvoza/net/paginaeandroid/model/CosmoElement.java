/*
 * Base for the SQLite-backed model rows: for each class it builds, once, a reflected map of
 * persisted fields held by Controller. It uses that map to turn an object into ContentValues and
 * to fill an object from a Cursor, and it writes CREATE TABLE text from a separate per-class list
 * of column definitions. Subclasses append those definitions in their populateFields override,
 * which the constructor calls the first time a class is seen. Because the reflected map keys
 * columns by Java field name, field names and column-name constants must stay equal.
 */
package valvoza.net.paginaeandroid.model;

import android.content.ContentValues;
import android.database.Cursor;

import valvoza.net.paginaeandroid.businesslogic.Controller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

public class CosmoElement extends Element {
    public static String TABLE_ID = "_id";
    public static String TABLE_ID_REMOTO = "id_remoto";

    /**
     * -1 marks an object with no local row; getContentValues writes _id only when this is
     * positive.
     */
    public Long id = -1l;
    public Integer id_remoto;
    public String table_name;
    public String id_name="_id";


    /**
     * populateFields is called from here, before a subclass's field initializers and constructor
     * body run, so overrides may rely only on static values.
     */
    public CosmoElement(String tab_name){
        table_name=tab_name;
        if (Controller.getFields(getClass())==null){
            populateFields();
        }
    }

    /**
     * Defaults to the simple class name, so Config yields Config; the Pag classes override it with
     * fixed strings.
     */
    public String getSyncName(){
        return getClass().getSimpleName();
    }


    /**
     * Builds the empty object through the name constructor, then copies the cursor's current row
     * into it.
     */
    public CosmoElement(Cursor cursor,String table_name){
        this(table_name);
        populateObjectFromCursor(this,cursor);
    }

    /**
     * Columns come from the explicit definition list, not from the reflected fields. Entries with
     * fewer than two strings are skipped, and commas go only between kept entries. For
     * PagPagine2Documenti this yields CREATE TABLE PagPagine2Documenti (_id integer primary key
     * autoincrement not null,id_remoto integer,id_pagine integer,id_documenti integer,ordine
     * integer);
     */
    public String createTableString(){
        String creater="CREATE TABLE "+table_name+" (";
        if (Controller.getFields(getClass())==null){
            populateFields();
        }
        if (Controller.getFields(getClass())!=null){
            boolean primo =true;
            for (String[] campo:Controller.getFieldsStrings(getClass())){
                if (campo.length>=2){
                    if (primo){
                        primo=false;
                    }
                    else{
                        creater+=",";
                    }
                    creater+=campo[0]+" "+campo[1];
                }
            }
        }
        creater+=");";

        return creater;
    }

    protected String[] getArraySync() {
        return null;
    }

    /**
     * Walks the runtime class up to CosmoElement and keeps every field except the bookkeeping
     * names, id, and any name containing TABLE_, which also drops the static column-name
     * constants. Each kept field is made accessible and stored under its own name as the column
     * key.
     */
    public void populateFields(){
        Controller.setFieldsStrings(getClass());
        Controller.setFields(getClass());
        ArrayList<Field> alFields=getAllFields(new ArrayList<Field>(),getClass());
        for (Field field:alFields){
            String key = field.getName();
            field.setAccessible(true);
            if (key.equals("id_name")){
                continue;
            }
            if (key.equals("cid_name")){
                continue;
            }
            if (key.equals("table_name")){
                continue;
            }
            if (key.equals("fields")){
                continue;
            }
            if (key.equals("fields_string")){
                continue;
            }
            if (key.equals("id")){
                continue;
            }
            if (key.contains("TABLE_")){
                continue;
            }
            Controller.getFields(getClass()).put(key,field);
        }
    }

    /**
     * Declared fields of each class are added before the superclass's; the recursion stops at
     * CosmoElement, so Element's fields are never collected.
     */
    public static ArrayList<Field> getAllFields(ArrayList<Field> fields, Class<?> type) {
        for (Field field: type.getDeclaredFields()) {
            fields.add(field);
        }

        if (type.equals(CosmoElement.class)){
            return fields;
        }

        if (type.getSuperclass() != null) {
            fields = getAllFields(fields, type.getSuperclass());
        }

        return fields;
    }

    /**
     * Boolean becomes "1" or "0", with null as "0". byte[] is stored as is. Anything else becomes
     * its toString, and null stays null (SQL NULL).
     */
    public ContentValues getContentValues(){
        ContentValues cv= new ContentValues();
        for (Map.Entry<String, Field> entry:Controller.getFields(getClass()).entrySet()){
            String value;
            try {
                if (entry.getValue().getType().equals(Boolean.class)){
                    if (entry.getValue().get(this)==null){
                        value="0";
                    }
                    else {

                        value = entry.getValue().get(this).equals(true) ? "1" : "0";
                    }
                }
                else if (entry.getValue().getType().equals(byte[].class)){
                    cv.put(entry.getKey(),(byte[])entry.getValue().get(this));
                    continue;
                }
                else {
                    value = Objects.toString(entry.getValue().get(this), null);
                }
                if (entry.getKey().equals("$change")){
                    continue;
                }
                if (entry.getKey().equals("serialVersionUID")){
                    continue;
                }
                cv.put(entry.getKey(), value);
            } catch (IllegalAccessException e) {
                entry.getValue().setAccessible(true);
            }
        }
        // _id is omitted for new objects (id -1), so the autoincrement key assigns it on insert.
        if (id>0){
            cv.put("_id",id);
        }
        return cv;
    }



    /**
     * Turns both HTML line-break spellings into newlines, so a<br>b<br/>c becomes a, newline, b,
     * newline, c; a null input throws NullPointerException.
     */
    public String filtra(String input){
        String filtered=input.replace("<br>","\n");
        filtered=filtered.replace("<br/>","\n");
        return filtered;
    }

    /**
     * Sets id from the _id column, then reads each mapped field by its declared type: String,
     * Integer, Double, and Boolean, which is true when the stored integer is greater than 0. A
     * failure on one field is printed and the remaining fields still load; fields of other types
     * are left unchanged.
     */
    private static void populateObjectFromCursor(CosmoElement obj, Cursor cursor){
        try {
            if (obj != null) {
                obj.id=cursor.getLong(cursor.getColumnIndex(TABLE_ID));
                for (Map.Entry<String, Field> entry : Controller.getFields(obj.getClass()).entrySet()) {
                    if (entry.getValue().getType().equals(String.class)){
                        try {
                            entry.getValue().set(obj,cursor.getString(cursor.getColumnIndex(entry.getKey())));
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    if (entry.getValue().getType().equals(Integer.class)) {
                        try {
                            entry.getValue().set(obj, cursor.getInt(cursor.getColumnIndex(entry.getKey())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (entry.getValue().getType().equals(Double.class)){
                        try {
                            entry.getValue().set(obj,cursor.getDouble(cursor.getColumnIndex(entry.getKey())));
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    if (entry.getValue().getType().equals(Boolean.class)){
                        try {
                            entry.getValue().set(obj,cursor.getInt(cursor.getColumnIndex(entry.getKey()))>0);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a fresh object of the runtime class; if getInstance returns null, nothing is read
     * and null is returned.
     */
    public CosmoElement populateObjectFromCursor(Cursor cursor){
        CosmoElement model=getInstance();
        populateObjectFromCursor(model,cursor);
        return model;
    }

    /**
     * The base returns null; each Pag subclass overrides it to build a new row from a positional
     * string array.
     */
    public CosmoElement populateObject(String[] values){
        return null;
    }

    public void deleteExt(int idRemoto){

    }

    /**
     * Needs an accessible no-arg constructor; any reflection failure yields null.
     */
    public CosmoElement getInstance(){
        Class<?> clazz = getClass();
        try
        {
            return (CosmoElement) clazz.newInstance();
        }
        catch(Exception e)
        {
            return null;
        }
    }
}
