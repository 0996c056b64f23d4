/*
 * Maps rows of the "resources" table through ORMLite and ties each row's string id to the Resource
 * enum by upper-casing it. The enum supplies display names and lazily loads, per constant, a
 * doober texture, icon dimensions and a market icon. Because enum constants are singletons, these
 * caches are shared app-wide until disposeOnFinish clears the two textures.
 */
package com.draviria.jewelmountain.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.jewelmountain.Config;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.ui.common.AssetDimensions;
import com.draviria.jewelmountain.util.Utility;

@DatabaseTable(tableName = "resources")
public class DbResource extends BaseDaoEnabled<DbResource, String> {

	@DatabaseField(id=true, columnName="resource_id")
	public String id;

	@DatabaseField
	public String name;

	@DatabaseField
	public String description;

	@DatabaseField(columnName="max_quantity")
	public int maxQuantity;

	@DatabaseField
	public int version;

	DbResource(String id, String name, String desc, int maxQuantity) {
		this.id = id;
		this.name = name;
		this.description = desc;
		this.maxQuantity = maxQuantity;
	}

	//needed by ormlite.
	public DbResource(){

	}

	public static int UNIQUE_KEY_OFFSET = 100000;

	public Resource getResource(){
		// An id with no matching constant makes valueOf throw IllegalArgumentException; "gold"
		// becomes "GOLD" and yields GOLD.
		return Resource.valueOf(Utility.toUpperCase(id));
	}

	public static Resource findByID(final String idLocal) {
		return Resource.valueOf(Utility.toUpperCase(idLocal));
	}

	public static void disposeOnFinish(){
		for(Resource resource : Resource.values()){
			resource.disposeOnFinish();
		}
	}

	public enum Resource{
		SILVER,GOLD,AURA,ENERGY,XP,HAPPINESS;

		private GameAssetManager.TextureAsset dooberAsset = null;
		private AssetDimensions dimensions = null;
		private GameAssetManager.TextureAsset marketIcon = null;
		
		public String getAbsoluteName(){
			return this.name().toLowerCase();
		}

		public int getUniqueKey(){ return UNIQUE_KEY_OFFSET+hashCode();}
		
		/**
		 * Returns null when nothing matches, and matches only lowercase names: "aura" gives AURA,
		 * but "Aura" gives null.
		 */
		public static Resource getResourceByName(String name){
			Resource resource = null;
			Resource[] resources = Resource.values();
			for(Resource current : resources){
				if(current.getAbsoluteName().equals(name)){
					resource = current;
					break;
				}
			}
			return resource;
		}

		public String getName(){
			// SILVER is shown as "coins"; any other constant gives its lowercase name, e.g. ENERGY
			// gives "energy".
			return this.equals(SILVER) ? "coins" : this.name().toLowerCase();
		}

		public String getCamelName(){
			// HAPPINESS gives "Happiness": the first letter stays upper case and the rest is
			// lowered.
			return this.equals(SILVER) ? "Coin" : this.name().substring(0, 1).toUpperCase() + this.name().substring(1).toLowerCase();
		}

		public String getCamelNamePlural(){
			// Edge cases
			String ret = "";

			if (this.equals(SILVER)) {
				ret = "Coins";
			} else if (this.equals(SILVER)) {
				ret = "Axes";
			} else {
				// The plural matches the singular camel form, e.g. GOLD gives "Gold".
				ret = this.name().substring(0, 1).toUpperCase() + this.name().substring(1).toLowerCase();
			}

			return ret;
		}

		public GameAssetManager.TextureAsset getDooberTextureAsset() {
			if (dooberAsset == null) {
				// For XP this builds ASSET_FOLDER_DOOBERS + "/xp_last.png", with the placeholder
				// path as the fallback; later calls reuse the cached asset.
				String imagePath = Config.ASSET_FOLDER_DOOBERS + "/" + this.name().toLowerCase() + "_last.png";
				String defaultImagePath = Config.ASSET_FOLDER_DOOBERS + "/placeholder_last.png";
				dooberAsset = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, 0, 0, 64, 64, true);
			}
			return dooberAsset;
		}
		
		public AssetDimensions getIconDimensions() {
			if (dimensions == null) {
				// If the map has no entry, this stays null and the map is queried again on the
				// next call.
				dimensions = Config.RESOURCE_ICON_DIMENSIONS.get(this);
			}
			return dimensions;
		}
		
		public GameAssetManager.TextureAsset getMarketRewardIcon(){
			if(marketIcon == null){
				// AURA looks up "shop-aura-small" in the "category_shop" pack.
				marketIcon = PackedAsset.get("category_shop", "shop-"+name().toLowerCase()+"-small");
			}
			return marketIcon;
		}
		
		/**
		 * The next getter call reloads the textures, while the cached dimensions are kept.
		 */
		private void disposeOnFinish(){
			marketIcon = null;
			dooberAsset = null;
		}
	};
}
