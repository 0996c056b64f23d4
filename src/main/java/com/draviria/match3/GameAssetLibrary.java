/*
 * Gathers the match-3 game's fixed art assets into one static catalogue and hands out a few shared
 * resources that are built when first needed. Nested holder classes declare each texture, sprite
 * animation and particle effect as a static constant. When the outer class is first initialized, a
 * reflective scan copies every static field of three of those holders into public lists. The rays
 * and sparkles textures and the HUD skin are created on first request and cached in static fields
 * until SkinAssets.disposeOnFinish drops them; the next request then builds fresh ones.
 */
package com.draviria.match3;

import com.draviria.jewelmountain.KiwiGame;
import com.draviria.jewelmountain.assets.GameAssetManager;
import com.draviria.jewelmountain.assets.PackedAsset;
import com.draviria.jewelmountain.ui.CustomSkin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class GameAssetLibrary {

    /**
     * Filled once by the static block below with every static field of TextureAssets. The list
     * itself stays mutable and is shared, so anything callers add is seen by all users.
     */
    public static final List<GameAsset> GameTextureAssetList = new ArrayList<GameAsset>();
    public static final List<AnimationAsset> GameSpriteAnimationAssetList = new ArrayList<AnimationAsset>();
    public static final List<ParticleAnimationAsset> GameParticleAnimationAssetList = new ArrayList<ParticleAnimationAsset>();

    /**
     * Null until the first getter call, and null again after disposeOnFinish; otherwise the same
     * handle is returned each time.
     */
    private static GameAssetManager.TextureAsset raysAsset;
    private static GameAssetManager.TextureAsset sparklesAsset;

    static {
        // Reading each holder's fields triggers that holder's own static initialization.
        // AnimationAssets constants refer to TextureAssets constants, which this first call has
        // already set up.
        GameAssetLibrary.enumerateClasses(TextureAssets.class, GameTextureAssetList);
        GameAssetLibrary.enumerateClasses(AnimationAssets.class, GameSpriteAnimationAssetList);
        GameAssetLibrary.enumerateClasses(ParticleAnimationAssets.class, GameParticleAnimationAssetList);
    }

    public static GameAssetManager.TextureAsset getRaysAsset() {
        // Built once from the rays animation's path, which is passed as both arguments, then
        // reused on later calls.
        if (raysAsset == null) {
            raysAsset = PackedAsset.get(AnimationAssets.MATCH_RAYS_ANIMATION.path, AnimationAssets.MATCH_RAYS_ANIMATION.path);
        }
        // load is invoked on every call, including calls that return the cached handle.
        raysAsset.load();
        return raysAsset;
    }

    public static GameAssetManager.TextureAsset getSparklesAsset() {
        // Same caching pattern as getRaysAsset, but built from the sparkles animation's path.
        if (sparklesAsset == null) {
            sparklesAsset = PackedAsset.get(AnimationAssets.MATCH_SPARKLES_ANIMATION.path, AnimationAssets.MATCH_SPARKLES_ANIMATION.path);
        }
        sparklesAsset.load();
        return sparklesAsset;
    }

    @SuppressWarnings("unchecked")
    private static <E> void enumerateClasses(Class clazz, List<E> list) {
        // getDeclaredFields guarantees no particular order, so list order should not be relied on.
        Field[] fields = clazz.getDeclaredFields();
        for (Field f : fields) {
            // Only static fields are read, because get(null) works without an instance only for
            // static fields.
            if (Modifier.isStatic(f.getModifiers())) {
                try {
                    // The cast is unchecked because of erasure: a field of another type would be
                    // added without error and would fail only when the element is later read as E.
                    list.add((E) f.get(null));
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Every static constant here ends up in GameParticleAnimationAssetList, so adding a field
     * registers it with no other change.
     */
    public static class ParticleAnimationAssets {
        public static final ParticleAnimationAsset TILE_GOLD_SHARDS_ANIMATION = new ParticleAnimationAsset("tiles/shards/shards_tile_gold", "tiles/shards", false, false);
        public static final ParticleAnimationAsset TILE_ICE_SHARDS_ANIMATION = new ParticleAnimationAsset("tiles/shards/shards_tile_ice", "tiles/shards", false, false);
        public static final ParticleAnimationAsset TILE_PLATINUM_SHARDS_ANIMATION = new ParticleAnimationAsset("tiles/shards/shards_tile_platinum", "tiles/shards", false, false);
        public static final ParticleAnimationAsset TILE_IRON_2_SHARDS_ANIMATION = new ParticleAnimationAsset("tiles/shards/shards_tile_iron_2", "tiles/shards", false, false);
        public static final ParticleAnimationAsset CHAIN_TILE_SHARDS_ANIMATION = new ParticleAnimationAsset("tiles/chain_shards/chainBreak", "tiles/chain_shards", false, false);
        public static final ParticleAnimationAsset BOMB_EXPLOSION_ANIMATION = new ParticleAnimationAsset("particle_effects/bomb_explosion/bomb_explosion", "particle_effects/bomb_explosion", true, true);
        public static final ParticleAnimationAsset SUPER_BOMB_EXPLOSION_ANIMATION = new ParticleAnimationAsset("particle_effects/super_bomb_explosion/super_bomb_explosion", "particle_effects/super_bomb_explosion", true, true);
        public static final ParticleAnimationAsset BOMB_FUSE_ANIMATION = new ParticleAnimationAsset("particle_effects/bomb_fuse/bomb_fuse", "particle_effects/bomb_fuse", true, false);

        public static final ParticleAnimationAsset POWERUP_WINDSTORM_ANIMATION = new ParticleAnimationAsset("powerups/windstorm/windstorm.txt", "powerups/windstorm", false, true);
        public static final ParticleAnimationAsset POWERUP_TIMER_BREAK_ICE = new ParticleAnimationAsset("powerups/timer/timer_ice_shards", "powerups/timer", false, false);
        public static final ParticleAnimationAsset SPECIAL_JEWEL_ANIMATION = new ParticleAnimationAsset("jewels/special jewel", "jewels", false, false);
    }

    /**
     * Each constant wraps a TextureAssets entry, so touching this class initializes TextureAssets
     * first if needed. All of them are collected into GameSpriteAnimationAssetList.
     */
    public static class AnimationAssets {
        public static final AnimationAsset MATCH_SPARKLES_ANIMATION = new AnimationAsset(TextureAssets.MATCH_SPARKLES_ASSET, 0, 0, 20, 0);
        public static final AnimationAsset MATCH_RAYS_ANIMATION = new AnimationAsset(TextureAssets.MATCH_RAYS_ASSET, 0, 0, 16, 0);
        public static final AnimationAsset LEVEL_COMPLETE_CELEBRATORY_ANIMATION = new AnimationAsset(TextureAssets.LEVEL_COMPLETE_CELEBRATORY_ASSET, 0, 0, 16, 0);

        public static final AnimationAsset BOMB_MATERIALIZE_ANIMATION = new AnimationAsset(TextureAssets.BOMB_MATERIALIZE_ASSET, 4, 4, 16f, 16);

        public static final AnimationAsset POWERUP_LIGHTNING_ANIMATION = new AnimationAsset(TextureAssets.POWERUP_LIGHTNING, 0, 0, 16f, 0);
        public static final AnimationAsset POWERUP_FIREBALL_ANIMATION = new AnimationAsset(TextureAssets.POWERUP_FIREBALL, 0, 0, 32f, 0);
        public static final AnimationAsset POWERUP_MULTIPLIER_FIRE_ANIMATION = new AnimationAsset(TextureAssets.POWERUP_MULTIPLIER_FIRE, 0, 0, 16f, 0);
        public static final AnimationAsset POWERUP_TIMER_ICE_ANIMATION = new AnimationAsset(TextureAssets.POWERUP_TIMER_ICE, 0, 0, 16f, 0);

        public static final AnimationAsset MASTERY_STARS_ANIMATION = new AnimationAsset(TextureAssets.MASTERY_STARS_ASSET, 0, 0, 80, 0);
        public static final AnimationAsset MASTERY_STARS_GLOW_ANIMATION = new AnimationAsset(TextureAssets.MASTERY_STARS_GLOW_ASSET, 0, 0, 16, 0);
        public static final AnimationAsset MASTERY_STARS_WIPE_ANIMATION = new AnimationAsset(TextureAssets.MASTERY_STARS_WIPE_ASSET, 0, 0, 8, 0);
        public static final AnimationAsset MASTERY_STARS_OUTLINE_ANIMATION = new AnimationAsset(TextureAssets.MASTERY_STARS_OUTLINE_ASSET, 0, 0, 16, 0);
        public static final AnimationAsset MAP_MASTERY_FILL_ANIMATION = new AnimationAsset(TextureAssets.MAP_MASTERY_FILL_ASSET, 0, 0, 80f, 0);

        public static final AnimationAsset LEVEL_LOSE_TIMES_ANIMATION = new AnimationAsset(TextureAssets.LEVEL_LOSE_TIMES_ASSET, 0, 0, 8f, 0);
        public static final AnimationAsset LEVEL_LOSE_UP_ANIMATION = new AnimationAsset(TextureAssets.LEVEL_LOSE_UP_ASSET, 0, 0, 8f, 0);

        public static final AnimationAsset STAR_GAINED_ANIMATION = new AnimationAsset(TextureAssets.STAR_GAINED_ASSET, 0, 0, 8f, 0);        
    }

    public static class SkinAssets {
        private static CustomSkin gameCompleteSkin;
        private static CustomSkin hudSkin;

        /**
         * Returns the game-wide HUD skin from KiwiGame rather than the gameCompleteSkin field.
         */
        public static CustomSkin getGameCompleteSkin() {
            return KiwiGame.getHudSkin();
        }

        public static CustomSkin getHudSkin(String chapter) {
            // Only the first call builds the skin, from the skin and image files Config names for
            // the given chapter. Later calls return that same instance whatever chapter they pass,
            // until disposeOnFinish clears it.
            if (hudSkin == null) {
                hudSkin = new CustomSkin(GameAssetManager.fileHandleResolver.resolve(Config.getHudSkinFile(chapter)),
                        GameAssetManager.fileHandleResolver.resolve(Config.getHudSkinImageFile(chapter)));
            }
            return hudSkin;
        }

        public static void disposeMgSkins() {
        }

        /**
         * Releases the cached HUD skin and drops the rays and sparkles handles, so the next getter
         * calls create new ones.
         */
        public static void disposeOnFinish() {
            if (hudSkin != null) {
                // Disposed before the reference is cleared, so its resources are freed. The
                // gameCompleteSkin reference below is only set to null.
                hudSkin.dispose();
                hudSkin = null;
            }
            if (gameCompleteSkin != null) {
                gameCompleteSkin = null;
            }
            raysAsset = null;
            sparklesAsset = null;
        }
    }

    public static class PackedTextureAssets {

    }

    /**
     * Each constant is collected into GameTextureAssetList, and AnimationAssets also reads these
     * constants directly when it builds its animations.
     */
    public static class TextureAssets {
        public static final GameAsset MATCH_SPARKLES_ASSET = new GameAsset("sparkles", true);
        public static final GameAsset MATCH_RAYS_ASSET = new GameAsset("lightbeam", true);
        public static final GameAsset LEVEL_COMPLETE_CELEBRATORY_ASSET = new GameAsset("levelcomplete", false);

        public static final GameAsset BOMB_MATERIALIZE_ASSET = new GameAsset("bombs/sprites/bombMaterialize.png", 0, 0, 768, 768, true);

        public static final GameAsset POWERUP_LIGHTNING = new GameAsset("powerup_lightning", false);
        public static final GameAsset POWERUP_FIREBALL = new GameAsset("powerup_fireball", false);
        public static final GameAsset POWERUP_MULTIPLIER_FIRE = new GameAsset("powerup_multiplier", false);
        public static final GameAsset POWERUP_TIMER_ICE = new GameAsset("powerup_timer", false);

        public static final GameAsset MASTERY_STARS_ASSET = new GameAsset("animmasteryfill", true);
        public static final GameAsset MASTERY_STARS_GLOW_ASSET = new GameAsset("animmasteryglow",  true);
        public static final GameAsset MASTERY_STARS_WIPE_ASSET = new GameAsset("animmasterywipe",  true);
        public static final GameAsset MASTERY_STARS_OUTLINE_ASSET = new GameAsset("animmasteryoutline",  true);
        public static final GameAsset LEVEL_LOSE_TIMES_ASSET = new GameAsset("levellose/times",  false);
        public static final GameAsset LEVEL_LOSE_UP_ASSET = new GameAsset("levellose/up",  false);
        
        public static final GameAsset MAP_MASTERY_FILL_ASSET = new GameAsset("mapmasteryfill",  true);
        public static final GameAsset STAR_GAINED_ASSET = new GameAsset("star_gained",  true);
    }

}
