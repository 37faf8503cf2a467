package tech.melsavio.dothithuduc.Model;

/**
 * A street of a category's street list. The spinner shows it through toString.
 */
public class Street {
    private int id;
    private String name;
    private String area;

    public Street(int id, String name, String area) {
        this.id = id;
        this.name = name;
        this.area = area;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }

    @Override
    public String toString() {
        return name;
    }
}
