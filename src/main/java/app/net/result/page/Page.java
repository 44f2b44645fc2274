/*
 * Models one page of a paged result: total, current page, page count, size, the record list and a
 * searchCount flag, mapped from JSON by SerializedName. Only current, pages and records can change
 * after construction. The no-argument constructor builds an empty page through the mask
 * constructor.
 */
package app.net.result.page;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Page<T> {
    
    public Page(int total, int current, int pages, int size, java.util.List records, boolean searchCount, int mask, DefaultConstructorMarker marker) {
        // Bits 1, 2, 4, 8, 16 and 32 replace total, current, pages, size, records and searchCount
        // with 0, 0, 0, 0, an empty list and false.
        this((mask & 1) != 0 ? 0 : total, (mask & 2) != 0 ? 0 : current, (mask & 4) != 0 ? 0 : pages,
                (mask & 8) != 0 ? 0 : size, (mask & 16) != 0 ? CollectionsKt.emptyList() : records, (mask & 32) != 0 ? false : searchCount);
    }
    

    public final int getCurrent() {
        return this.current;
    }
    
    public final int getPages() {
        return this.pages;
    }
    
    public final List<T> getRecords() {
        // Returns the stored list itself, cast from List<? extends T> to List<T>.
        return (List<T>) this.records;
    }
    
    public final int getTotal() {
        return this.total;
    }
    
    public Page(final int total, final int current, final int pages, int size, java.util.List<? extends T> records, boolean searchCount) {
    // records must be non-null, or this throws before any field is set.
    Intrinsics.checkParameterIsNotNull(records, "records");
    this.total = total;
    this.current = current;
    this.pages = pages;
    this.size = size;
    this.records = records;
    this.searchCount = searchCount;
  }
    
    public final void setCurrent(int i) {
        this.current = i;
    }
    
    public final void setPages(int i) {
        this.pages = i;
    }
    
    public final void setRecords(List<? extends T> list) {
        // A null list throws, which keeps records non-null as the constructors require.
        Intrinsics.checkParameterIsNotNull(list, "<set-?>");
        this.records = list;
    }
    
    @SerializedName("total")
    public final int total;

    @SerializedName("current")
    public int current;

    @SerializedName("pages")
    public int pages;

    @SerializedName("size")
    public final int size;

    public Page()
    {
        // Mask 63 is 1+2+4+8+16+32, so all six arguments are replaced. The null records is never
        // passed on, and the page gets zero counts, an empty list and searchCount false.
        this(0, 0, 0, 0 ,null, false, 63, null);
    }
    @SerializedName("records")
    public List<? extends T> records;

    @SerializedName("searchCount")
    public final boolean searchCount;
    
    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof Page) {
                Page otherPage = (Page) other;
                if (this.total == otherPage.total
                        && this.current == otherPage.current && this.pages == otherPage.pages
                        && this.size == otherPage.size
                        && Intrinsics.areEqual(this.records, otherPage.records)
                        && this.searchCount == otherPage.searchCount) {
                    return true;
                }
                return false;
            }
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Folds the four int fields, then records and searchCount, using factor 31. searchCount
        // adds 1 when true and 0 when false.
        int hash = (((Integer.hashCode(this.total) * 31 + Integer.hashCode(this.current)) * 31
                + Integer.hashCode(this.pages)) * 31 + Integer.hashCode(this.size)) * 31;
        List<? extends T> list = this.records;
        hash = (hash + (list != null ? list.hashCode() : 0)) * 31;
        return hash + (this.searchCount ? 1 : 0);
    }
    
    @Override
    public String toString() {
        return "Page(total=" + this.total + ", current=" + this.current + ", pages=" + this.pages + ", size=" + this.size + ", records=" + this.records + ", searchCount=" + this.searchCount + ")";
    }
}
