package com.telvebex.grid;

import java.util.ArrayList;

/**
 * Rows are arrays of numbercolumns strings. Column 0 holds the row ID, which starts at startID and
 * rises by one per new row. numbercolumns must be at least 2, since each new row writes columns 0
 * and 1.
 */
public class DataManager {

  // NUMBER OF COLUMNS IN THE GRID
  int numbercolumns;
  // KEEP TRACK OF THE COLUMN WE ARE ADDING DATA TO
  int currentColumn;
  // ARRAYLIST OF STRING ARRAYS REPRESENTING GRID ROWS
  ArrayList<String[]> measurements;
  // KEEP TRACK OF THE NUMBER OF DATA ITEMS
  int count = 0;

  // CONSTRUCTOR IS HANDED THE NUMBER OF COLUMNS PER ROW, INCLUDING THE
  // ROW ID COLUMN, AND THE ID OF THE FIRST ROW
  public DataManager(int columns,int startID) {
    // SAVE THE THE COLUMNS VALUE
    numbercolumns = columns;

    // WE ARE NOT SURE HOW MANY ROWS THERE WILL BE AT THIS POINT, BUT KNOW
    // PRETTY MUCH THAT WE NEED A COLLECTION OF ROW ARRAYS - INJECT AN
    // ARRAYLIST
    measurements = new ArrayList<String[]>();

    // WE ARE GOING TO START AT THE BEGINNING
    currentColumn = 0;

    this.startID=startID;

  }

  int startID;


  // RETRIEVE THE MEASUREMENT VALUE FROM THE APPROPRIATE POSITION
  public String getMeasurement(int x, int y) {
    return measurements.get(x)[y];
  }

  // RETURN THE COUNT VALUE - THE NUMBER OF MEASUREMENTS ADDED TO AN EXISTING ROW
  public int getCount() {
    return count;
  }

  // ADD A MEASUREMENT TO THE LAST ROW, STARTING A NEW ROW WHEN THERE IS NONE
  // OR THE LAST ONE IS FULL
  public void setMeasurement(String measurement) {

    // With 4 columns and startID 10, adding a to e gives rows ["10","a","b","c"] and
    // ["11","d","e",null]. count ends at 3 because a and d opened new rows.
    if (measurements.size() != 0  ) {

      if( currentColumn < numbercolumns ) {

        //GET THE LAST ROW

          String[] items =  measurements.get(measurements.size()-1) ;
        // 		FILL THE CURRENT COLUMN
          items[currentColumn] = measurement;
          measurements.set(measurements.size() - 1, items);
//        log a data item
        count++;
        // STEP THROUGH THE MEASUREMENT FIELDS
        currentColumn++;

      }
      else{
      // CREATE NEXT ROW, STARTING WITH ITS ID
      String[] items = new String[numbercolumns];
      items[0] = String.valueOf(startID);
      items[1] = measurement;
      // MAKE SURE TO ADD THE CURRENT ROW ARRAY TO THE MAIN ARRAY
      measurements.add(items);
      currentColumn=2;
      startID++;
      }
    }
    else {
      // CREATE FIRST ROW, STARTING WITH ITS ID
      String[] items = new String[numbercolumns];
      items[0] = String.valueOf(startID);
      items[1] = measurement;
      measurements.add(items);
      currentColumn=2;
      startID++;
    }

  }

  public int getColumns(){
    return numbercolumns;
  }

  /**
   * Returns the visible cells of all rows as one flat list. A row stops at its first null, so a
   * short last row adds fewer items.
   */
  public ArrayList<String> getScreenArray(int screencolumns, int screencolumnstart) {
    ArrayList<String> cells = new ArrayList<String>();
    int last = measurements.size();
    // With 6 columns, a width of 3 from column 2 shows the row ID, then columns 3 and 4. If the
    // window passes the last column, it falls back to columns 0 to screencolumns-1.
    if ( screencolumns - 1 + screencolumnstart < numbercolumns) {
      // 	SET SCREEN WIDTH
      screencolumns = screencolumns + screencolumnstart;
    } else {
      screencolumnstart = 0;
    }
    // STEP THROUGH EACH ROW
    for (int y = 0; y < last; y++) {
      // 		GET EACH ROW
      String[] items = measurements.get(y);
      // 		ITERATE THROUGH THE FIELDS IN THE ROW
      for (int x = screencolumnstart; x < screencolumns; x++) {
        // 		IS THIS A SCROLLABLE DISPLAY?
        if (screencolumnstart != 0) {
          // 		IS THIS THE 1st ITEM? IF YES, SHOW THE ROW ID IN ITS PLACE
          if (x == screencolumnstart) {
            cells.add(items[0]);
            // 		OTHERWISE SHOW THE FIELD, STOPPING AT THE FIRST EMPTY ONE
          } else {
            if (items[x] == null) {
              break;
            }
            cells.add(items[x]);

          }
          // 		NOT A SCROLLABLE DISPLAY
        } else {
          if (items[x] == null) {
            break;
          }

          cells.add(items[x]);

        }
      }
    }
    return cells;
  }
}
