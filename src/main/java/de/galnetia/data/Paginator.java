/*
 * Plain holder of paging counters with a toString listing all four. It sets no values and checks
 * nothing, so every field starts at zero.
 */
package de.galnetia.data;

public class Paginator {
    public int total_count;
    public int total_pages;
    public int current_page;
    public int limit;

    @Override
    public String toString() {
        return "Paginator{" +
                "total_count=" + total_count +
                ", total_pages=" + total_pages +
                ", current_page=" + current_page +
                ", limit=" + limit +
                '}';
    }
}
