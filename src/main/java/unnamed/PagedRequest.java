/*
 * Adds paging, region, currency and sort options to a request. pageNum and sortOrder are kept both
 * as fields and as query values in params, and the two fields travel through a Parcel after the
 * base maps.
 */
package unnamed;

import android.os.Parcel;

import ru.yandex.auto.AutoApplication;
import ru.yandex.auto.R;

public abstract class PagedRequest extends BaseRequest {

    /**
     * Defaults to relevance (0), but no sort key is put into params until setSortOrder is called.
     */
    protected int sortOrder = 0;
    protected int pageNum = 1;

    PagedRequest() {
    }

    public PagedRequest(String uuid, Region region, int pageNum, int pageSize) {
        super(uuid);
        this.pageNum = pageNum;
        params.put("page_size", Integer.toString(pageSize));
        params.put("page_num", Integer.toString(pageNum));
        setRegion(region);
    }

    public void setRegion(Region region) {
        if (region != null) {
            // A null region leaves any existing rid untouched.
            params.put("rid", region.id);
        }
    }

    public void setCurrency(int currencyIndex) {
        // currencyIndex indexes the keys_currency string array; an index outside it throws
        // ArrayIndexOutOfBoundsException.
        params.put("currency", AutoApplication.getContext().getResources().getStringArray(R.array.keys_currency)[currencyIndex]);
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the base fields, in the same order that readFromParcel reads them.
        dest.writeInt(pageNum);
        dest.writeInt(sortOrder);
    }

    @Override protected void readFromParcel(Parcel p) {
        super.readFromParcel(p);
        pageNum = p.readInt();
        sortOrder = p.readInt();
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
        params.put("page_num", Integer.toString(pageNum));
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        // Values 0 to 3 map to the sort keys below. Any other value is stored in sortOrder but
        // leaves the sort entry as it was.
        switch (sortOrder) {
            case 0:
                params.put("sort", "relevance");
                break;
            case 1:
                params.put("sort", "cr_date");
                break;
            case 2:
                params.put("sort", "price-asc");
                break;
            case 3:
                params.put("sort", "price-desc");
                break;
        }
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
