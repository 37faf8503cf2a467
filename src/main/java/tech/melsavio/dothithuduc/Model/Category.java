package tech.melsavio.dothithuduc.Model;

/**
 * A report category from the server. The spinner shows it through toString.
 */
public class Category {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
