/*
 * Binds a list of Baidu map PoiInfo search results to rows of the item_my_address layout. convert
 * casts each item to PoiInfo and passes it to bindPoi, which fills the name and address.
 */
package cn.weltanor.YouYibiling.adapter;

import android.app.Activity;
import android.text.TextUtils;

import cn.weltanor.YouYibiling.R;
import cn.weltanor.YouYibiling.modules.BaseViewHolder;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

@SuppressWarnings("unchecked")
public class AddressAdapter extends AdapterCallbacks {
    private Activity activity;
    private List<PoiInfo> addressList;

    public AddressAdapter(List<PoiInfo> addressList, Activity activity) {
        super(R.layout.item_my_address, addressList);
        this.activity = activity;
        this.addressList = addressList;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindPoi(holder, (PoiInfo) item);
    }

    protected void bindPoi(BaseViewHolder holder, PoiInfo poir) {
        // An empty or null name or address is skipped, so that text view keeps whatever text it
        // already held rather than being cleared.
        if (!TextUtils.isEmpty(poir.name)) {
            holder.setText(R.id.tv_name, poir.name);
        }
        if (!TextUtils.isEmpty(poir.address)) {
            holder.setText(R.id.tv_address, poir.address);
        }
    }
}
