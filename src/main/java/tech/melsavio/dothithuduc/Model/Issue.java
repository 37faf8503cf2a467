/*
 * Gson fills these fields by reflection from the server's issue JSON, so they need no setters, and
 * a key the server leaves out keeps its default of 0, 0.0 or null.
 */
package tech.melsavio.dothithuduc.Model;

import java.util.ArrayList;

/**
 * A sent report as the server returns it. Field names follow the server's JSON keys.
 */
public class Issue {
    private int id;
    private String address;
    /**
     * Kept as the server's text; IssueAdapter shows it unchanged.
     */
    private String created_at;
    private String updated_at;
    private String category_name;
    private String description;
    private String ward;
    private int state;
    private Photos photos;
    private Location location;
    /**
     * The issue's history, one IssueLog per entry.
     */
    private ArrayList<IssueLog> log_documents;

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getDescription() {
        return description;
    }

    public String getWard() {
        return ward;
    }

    public int getState() {
        return state;
    }

    public Photos getPhotos() {
        return photos;
    }

    public Location getLocation() {
        return location;
    }

    public ArrayList<IssueLog> getLog_documents() {
        return log_documents;
    }

    /**
     * Photo file names, not URLs; ImageThumbAdapter formats each one with the issue id into a URL.
     */
    public static class Photos {
        private ArrayList<String> before_photo;
        private ArrayList<String> after_photo;

        public ArrayList<String> getBefore_photo() {
            return before_photo;
        }

        public ArrayList<String> getAfter_photo() {
            return after_photo;
        }
    }

    /**
     * The reported point, with the same lat and lng keys that LocationHelper.latlngToJson writes.
     */
    public static class Location {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
