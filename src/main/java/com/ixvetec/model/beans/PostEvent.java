/*
 * Holds one calendar event attached to a post: start and end times, a location and a node id.
 * Instances are built either through the chained setters, which return the same object, or from
 * JSON via newEvent and getListEvents. getDate turns a stored time into display text.
 */
package com.ixvetec.model.beans;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostEvent implements Serializable{

  private static final long serialVersionUID = 123123123123123L;
  private long eventStartDate;
  private long eventEndDate;
  private String location;
  private String nodeId;


  private static final String EVENT_START_DATE = "eventstartdate";
  private static final String EVENT_END_DATE = "eventenddate";
  private static final String LOCATION = "location";
  private static final String NODE_ID = "nodeid";
  private static final String POSTDATE_FORMAT_PATTERN = "MM/dd/yyyy hh:mm a";
  private static final DateFormat postDateDf = new SimpleDateFormat(POSTDATE_FORMAT_PATTERN);

  public long getEventStartDate() {
    return eventStartDate;
  }

  public PostEvent setEventStartDate(long eventStartDate) {
    this.eventStartDate = eventStartDate;
    return this;
  }

  public long getEventEndDate() {
    return eventEndDate;
  }

  public PostEvent setEventEndDate(long eventEndDate) {
    this.eventEndDate = eventEndDate;
    return this;
  }

  public String getLocation() {
    return location;
  }

  public PostEvent setLocation(String location) {
    this.location = location;
    return this;
  }

  public String getNodeId() {
    return nodeId;
  }

  public PostEvent setNodeId(String nodeId) {
    this.nodeId = nodeId;
    return this;
  }

  /**
   * A missing start or end key leaves 0, while a missing location or node id becomes the string
   * "0". The empty-string starting values are always replaced.
   */
  public static PostEvent newEvent(JSONObject ob) {
    try {

      long startDate = 0;
      long endDate = 0;
      String location = "";
      String nodeid = "";
      if (ob.has(EVENT_START_DATE)) {
        startDate = ob.getLong(EVENT_START_DATE);

      }
      if (ob.has(EVENT_END_DATE)) {
        endDate = ob.getLong(EVENT_END_DATE);
      }
      if (ob.has(LOCATION)) {
        location = ob.getString(LOCATION);
      }else{
        location = "0";
      }
      if (ob.has(NODE_ID)) {
        nodeid = ob.getString(NODE_ID);
      }else{
        nodeid = "0";
      }
      return new PostEvent().setEventStartDate(startDate)
                            .setEventEndDate(endDate)
                            .setLocation(location)
                            .setNodeId(nodeid);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return new PostEvent();
  }

  public static List<PostEvent> getListEvents(JSONArray arr) {
    List<PostEvent> listEvents = new ArrayList<PostEvent> ();
    PostEvent tmp = new PostEvent();
    try {
      // An element that is not a JSON object ends the loop, and the events read before it are kept
      // and returned. A null array yields an empty list.
      for (int i=0; i < arr.length(); i++) {
        tmp = PostEvent.newEvent(arr.getJSONObject(i));
        listEvents.add(tmp); 
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return listEvents;
  }

  /**
   * Treats the argument as seconds since the epoch and scales it to milliseconds, so 60 formats as
   * one minute past the epoch in the default time zone.
   */
  public static String getDate(long date){
    Date d = new Date(date * 1000);
    return postDateDf.format(d);
  }

}
