/*
 * Carries a list of ad entries inside an items wrapper, with shortcut accessors that go straight
 * to that list.
 */
package com.lanvemex.http.result;

import java.util.List;

/** 此类是用来接收后台返回的广告数据的 */
public class AdsContentResult extends BaseResult {
    
    private AdsItems items;

    public AdsItems getItems() {
        
        return items;
    }

    public void setItems(AdsItems items) {
        
        this.items = items;
    }
    
    /**
     * Needs items to be set first; when items is null, this throws NullPointerException.
     */
    public List<AdsContentItem> getAdsItems() {
        
        return items.getAdds();
    }
    
    public void setAdsItems(List<AdsContentItem> items) {
        
        // Creates the wrapper only when it is absent, so later calls replace the list inside the
        // same AdsItems object.
        if (this.items == null) {
            this.items = new AdsItems();
        }
        this.items.setAdds(items);
        setItems(this.items);
    }

    public static class AdsItems {
        
        private List<AdsContentItem> adds;

        public List<AdsContentItem> getAdds() {
        
            return adds;
        }

        public void setAdds(List<AdsContentItem> adds) {
        
            this.adds = adds;
        }
        
        
    }
    
}
