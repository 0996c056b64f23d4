-- Game data: every table but the quest tables (20-quests.sql), as ORMLite 4.48 creates them on SQLite, and their rows.

CREATE TABLE `resources` (`resource_id` VARCHAR , `name` VARCHAR , `description` VARCHAR , `max_quantity` INTEGER , `version` INTEGER , PRIMARY KEY (`resource_id`) ) ;
CREATE TABLE `activities` (`activity_id` VARCHAR , `action` VARCHAR , PRIMARY KEY (`activity_id`) ) ;
CREATE TABLE `assets` (`asset_id` VARCHAR , `name` VARCHAR , `asset_category_id` VARCHAR , `min_level` INTEGER , `aura_rewards` INTEGER , `stampable` SMALLINT , PRIMARY KEY (`asset_id`) ) ;
CREATE TABLE `asset_categories` (`asset_category_id` VARCHAR , `name` VARCHAR , `display_order` INTEGER , `hidden_in_market` SMALLINT , PRIMARY KEY (`asset_category_id`) ) ;
CREATE TABLE `asset_costs` (`asset_cost_id` INTEGER , `asset_id` VARCHAR , `resource_id` VARCHAR , `quantity` INTEGER , PRIMARY KEY (`asset_cost_id`) ) ;
CREATE TABLE `asset_states` (`asset_state_id` VARCHAR , `asset_id` VARCHAR , `name` VARCHAR , `activity_id` VARCHAR , `activity_duration` INTEGER , `next_asset_state_id` VARCHAR , PRIMARY KEY (`asset_state_id`) ) ;
CREATE TABLE `asset_state_collectables` (`asset_state_collectable_id` INTEGER , `asset_state_id` VARCHAR , `collectable_id` VARCHAR , `quantity` INTEGER , PRIMARY KEY (`asset_state_collectable_id`) ) ;
CREATE TABLE `collectables` (`collectable_id` VARCHAR , `name` VARCHAR , `description` VARCHAR , `exchange_rate` DOUBLE PRECISION , `exchange_resource` VARCHAR , `jewel` SMALLINT , PRIMARY KEY (`collectable_id`) ) ;
CREATE TABLE `exchange_plans` (`exchange_plan_id` VARCHAR , `base_resource_id` VARCHAR , `counter_resource_id` VARCHAR , `quantity` DOUBLE PRECISION , `cost` DOUBLE PRECISION , PRIMARY KEY (`exchange_plan_id`) ) ;
CREATE TABLE `featured_assets` (`featured_asset_id` INTEGER , `asset_id` VARCHAR , PRIMARY KEY (`featured_asset_id`) ) ;
CREATE TABLE `game_parameters` (`game_parameter_id` VARCHAR , `value` VARCHAR , PRIMARY KEY (`game_parameter_id`) ) ;
CREATE TABLE `levels` (`level_id` INTEGER , `resource_id` VARCHAR , `level` INTEGER , `min_quantity` INTEGER , PRIMARY KEY (`level_id`) ) ;
CREATE TABLE `market_version` (`market_version_id` INTEGER , `version` INTEGER , PRIMARY KEY (`market_version_id`) ) ;
CREATE TABLE `plans` (`plan_id` VARCHAR , `name` VARCHAR , `cost` DOUBLE PRECISION , `product_identification_number` VARCHAR , PRIMARY KEY (`plan_id`) ) ;
CREATE TABLE `plan_items` (`plan_item_id` INTEGER , `plan_id` VARCHAR , `resource_id` VARCHAR , `quantity` INTEGER , PRIMARY KEY (`plan_item_id`) ) ;
CREATE TABLE `minigame_levels` (`minigame_level_id` INTEGER , `level` INTEGER , `name` VARCHAR , `chapter` VARCHAR , `quest_id` VARCHAR , PRIMARY KEY (`minigame_level_id`) ) ;
CREATE TABLE `chapters` (`chapterId` VARCHAR , `description` VARCHAR , `nextChapter` VARCHAR , `display_order` INTEGER , PRIMARY KEY (`chapterId`) ) ;
CREATE TABLE `category_activity_notifications` (`category_activity_notification_id` INTEGER , `asset_category_id` VARCHAR , `activity_id` VARCHAR , `notification_string` VARCHAR , PRIMARY KEY (`category_activity_notification_id`) ) ;
CREATE TABLE `asset_activity_notifications` (`asset_activity_notification_id` INTEGER , `asset_id` VARCHAR , `activity_id` VARCHAR , `notification_string` VARCHAR , PRIMARY KEY (`asset_activity_notification_id`) ) ;
CREATE TABLE `asset_state_notifications` (`asset_state_notification_id` INTEGER , `asset_state_id` VARCHAR , `notification_string` VARCHAR , PRIMARY KEY (`asset_state_notification_id`) ) ;
CREATE TABLE `category_state_notifications` (`category_state_notification_id` INTEGER , `asset_category_id` VARCHAR , `state_name` VARCHAR , `notification_string` VARCHAR , PRIMARY KEY (`category_state_notification_id`) ) ;
CREATE TABLE `game_reminder_notifications` (`game_reminder_notification_id` VARCHAR , `notification_delay` INTEGER , `notification_string` VARCHAR , PRIMARY KEY (`game_reminder_notification_id`) ) ;
CREATE TABLE `persistent_user_preferences` (`key` VARCHAR , `value` VARCHAR , PRIMARY KEY (`key`) ) ;
CREATE TABLE `pending_downloads` (`download_id` INTEGER PRIMARY KEY AUTOINCREMENT , `subFolderName` VARCHAR , `finalFileName` VARCHAR , `minLevel` INTEGER , `updateTime` BIGINT , `urlTail` VARCHAR , `downloadAttempts` INTEGER ) ;
CREATE UNIQUE INDEX `pending_downloads_urlTail_idx` ON `pending_downloads` ( `urlTail` );
CREATE TABLE `plan_purchase_transactions` (`id` VARCHAR , `productId` VARCHAR , `developerPayload` VARCHAR , `processed` SMALLINT , PRIMARY KEY (`id`) ) ;
CREATE TABLE `jewels` (`name` VARCHAR , `tint` VARCHAR , PRIMARY KEY (`name`) ) ;
CREATE TABLE `mg_tiles` (`mg_tile_id` VARCHAR , `sprite` VARCHAR , `next` VARCHAR , `movesjewel` SMALLINT , `flipcondition` VARCHAR , `holdsjewel` SMALLINT , `shardsTint` VARCHAR , `highlighted_tile` VARCHAR , `aboveJewel` VARCHAR , `reqd_turn_count` INTEGER , `fps` INTEGER , `rows` INTEGER , `columns` INTEGER , `frames` INTEGER , `keyframes` VARCHAR , PRIMARY KEY (`mg_tile_id`) ) ;
CREATE TABLE `mg_levels` (`mg_level_id` INTEGER , `jewels` VARCHAR , `rewards` VARCHAR , `mg_grid_ids` VARCHAR , `tip` VARCHAR , `energy` INTEGER , `specialJewel` VARCHAR , `powerup` VARCHAR , `masteryLevels` VARCHAR , `mapCoordinates` VARCHAR , PRIMARY KEY (`mg_level_id`) ) ;
CREATE TABLE `jewel_sprites` (`jewel_sprite_id` VARCHAR , `fps` INTEGER , `frames` INTEGER , `rows` INTEGER , `columns` INTEGER , PRIMARY KEY (`jewel_sprite_id`) ) ;
CREATE TABLE `bomb_sprites` (`bomb_sprite_id` VARCHAR , `action` VARCHAR , `fps` INTEGER , `frames` INTEGER , `rows` INTEGER , `columns` INTEGER , PRIMARY KEY (`bomb_sprite_id`) ) ;
CREATE TABLE `mg_bombs` (`mg_bomb_id` VARCHAR , PRIMARY KEY (`mg_bomb_id`) ) ;
CREATE TABLE `mg_grids` (`mg_grid_id` INTEGER , `mastery` VARCHAR , `duration` INTEGER , `target_score` INTEGER , `efficiency_target` INTEGER , `powerup_properties` VARCHAR , PRIMARY KEY (`mg_grid_id`) ) ;
CREATE TABLE `mg_grid_rows` (`mg_grid_row_id` INTEGER , `mg_grid_id` INTEGER , `row_index` INTEGER , `tiles` VARCHAR , PRIMARY KEY (`mg_grid_row_id`) ) ;
CREATE TABLE `powerups` (`powerup_id` VARCHAR , `properties` VARCHAR , `hud_image` VARCHAR , PRIMARY KEY (`powerup_id`) ) ;
CREATE TABLE `mg_game_params` (`mg_game_param_id` VARCHAR , `value` VARCHAR , PRIMARY KEY (`mg_game_param_id`) ) ;
CREATE TABLE `powerup_params` (`powerup_param_id` VARCHAR , `value` INTEGER , PRIMARY KEY (`powerup_param_id`) ) ;
CREATE TABLE `android_metadata` (`locale` TEXT);

INSERT INTO `android_metadata` (`locale`) VALUES
('en_US');

INSERT INTO `market_version` (`market_version_id`, `version`) VALUES
(1, 1);

INSERT INTO `resources` (`resource_id`, `name`, `description`, `max_quantity`, `version`) VALUES
('silver', 'Coins', 'Coins to spend in the market', 9999999, 1),
('gold', 'Gold', 'Premium currency', 999999, 1),
('aura', 'Aura', 'Aura of the mountain', 9999999, 1),
('energy', 'Energy', 'Spent to play a level', 30, 1),
('xp', 'XP', 'Experience', 9999999, 1),
('happiness', 'Happiness', 'Happiness', 9999999, 1);

INSERT INTO `levels` (`level_id`, `resource_id`, `level`, `min_quantity`) VALUES
(1, 'xp', 1, 0),
(2, 'xp', 2, 100),
(3, 'xp', 3, 300),
(4, 'xp', 4, 600),
(5, 'xp', 5, 1000),
(6, 'xp', 6, 1500),
(7, 'xp', 7, 2100),
(8, 'xp', 8, 2800),
(9, 'xp', 9, 3600),
(10, 'xp', 10, 4500),
(16, 'xp', 11, 5500),
(17, 'xp', 12, 6600),
(18, 'xp', 13, 7800),
(19, 'xp', 14, 9100),
(20, 'xp', 15, 10500),
(11, 'aura', 1, 0),
(12, 'aura', 2, 50),
(13, 'aura', 3, 150),
(14, 'aura', 4, 300),
(15, 'aura', 5, 500);

INSERT INTO `activities` (`activity_id`, `action`) VALUES
('complete', 'complete'),
('expand', 'expand');

INSERT INTO `asset_categories` (`asset_category_id`, `name`, `display_order`, `hidden_in_market`) VALUES
('currency', 'Currency', 1, 0),
('energy', 'Energy', 2, 0),
('jewels', 'Jewels', 3, 0),
('townbldgs', 'Town Buildings', 4, 1);

INSERT INTO `assets` (`asset_id`, `name`, `asset_category_id`, `min_level`, `aura_rewards`, `stampable`) VALUES
('house', 'House', 'townbldgs', 1, 5, 0);

INSERT INTO `asset_costs` (`asset_cost_id`, `asset_id`, `resource_id`, `quantity`) VALUES
(1, 'house', 'silver', 100);

INSERT INTO `asset_states` (`asset_state_id`, `asset_id`, `name`, `activity_id`, `activity_duration`, `next_asset_state_id`) VALUES
('house_construction', 'house', 'construction', 'complete', 60, 'house_complete'),
('house_complete', 'house', 'complete', NULL, 0, NULL);

INSERT INTO `asset_state_collectables` (`asset_state_collectable_id`, `asset_state_id`, `collectable_id`, `quantity`) VALUES
(1, 'house_construction', 'ruby', 2);

INSERT INTO `featured_assets` (`featured_asset_id`, `asset_id`) VALUES
(1, 'house');

INSERT INTO `collectables` (`collectable_id`, `name`, `description`, `exchange_rate`, `exchange_resource`, `jewel`) VALUES
('ruby', 'Ruby', 'A red jewel//Buy it with gold', 2.0, 'GOLD', 1),
('sapphire', 'Sapphire', 'A blue jewel//Two for one gold', 0.5, 'GOLD', 1),
('mastery_egypt', 'Egypt mastery', 'Mastery stars of Egypt//', 1.0, 'GOLD', 0),
('mastery_greece', 'Greece mastery', 'Mastery stars of Greece//', 1.0, 'GOLD', 0),
('mastery_egypt_level1', 'Level 1 mastery', 'Mastery stars of level 1//', 1.0, 'GOLD', 0),
('mastery_egypt_level2', 'Level 2 mastery', 'Mastery stars of level 2//', 1.0, 'GOLD', 0),
('mastery_egypt_level3', 'Level 3 mastery', 'Mastery stars of level 3//', 1.0, 'GOLD', 0),
('mastery_egypt_level4', 'Level 4 mastery', 'Mastery stars of level 4//', 1.0, 'GOLD', 0),
('mastery_egypt_level5', 'Level 5 mastery', 'Mastery stars of level 5//', 1.0, 'GOLD', 0),
('mastery_egypt_level6', 'Level 6 mastery', 'Mastery stars of level 6//', 1.0, 'GOLD', 0),
('mastery_greece_level4', 'Level 4 mastery', 'Mastery stars of level 4//', 1.0, 'GOLD', 0),
('mastery_greece_level5', 'Level 5 mastery', 'Mastery stars of level 5//', 1.0, 'GOLD', 0),
('mastery_greece_level6', 'Level 6 mastery', 'Mastery stars of level 6//', 1.0, 'GOLD', 0),
('minigame_level1_coin', 'Level 1 coin', 'Won by finishing level 1//', 1.0, 'GOLD', 0),
('minigame_level2_coin', 'Level 2 coin', 'Won by finishing level 2//', 1.0, 'GOLD', 0),
('minigame_level3_coin', 'Level 3 coin', 'Won by finishing level 3//', 1.0, 'GOLD', 0),
('minigame_level4_coin', 'Level 4 coin', 'Won by finishing level 4//', 1.0, 'GOLD', 0),
('minigame_level5_coin', 'Level 5 coin', 'Won by finishing level 5//', 1.0, 'GOLD', 0),
('minigame_level6_coin', 'Level 6 coin', 'Won by finishing level 6//', 1.0, 'GOLD', 0);

INSERT INTO `plans` (`plan_id`, `name`, `cost`, `product_identification_number`) VALUES
('gold_10', 'exclusive_gold', 0.99, 'plan.gold_10'),
('gold_50', 'exclusive_gold', 3.99, 'plan.gold_50'),
('gold_120', 'exclusive_gold', 7.99, 'plan.gold_120'),
('coins_1000', 'exclusive_silver', 0.99, 'plan.coins_1000'),
('coins_6000', 'exclusive_silver', 4.99, 'plan.coins_6000'),
('coins_15000', 'exclusive_silver', 9.99, 'plan.coins_15000'),
('energy_10', 'exclusive_energy', 0.99, 'plan.energy_10'),
('energy_30', 'exclusive_energy', 1.99, 'plan.energy_30');

INSERT INTO `plan_items` (`plan_item_id`, `plan_id`, `resource_id`, `quantity`) VALUES
(1, 'gold_10', 'gold', 10),
(2, 'gold_50', 'gold', 50),
(3, 'gold_120', 'gold', 120),
(4, 'coins_1000', 'silver', 1000),
(5, 'coins_6000', 'silver', 6000),
(6, 'coins_15000', 'silver', 15000),
(7, 'energy_10', 'energy', 10),
(8, 'energy_30', 'energy', 30);

INSERT INTO `exchange_plans` (`exchange_plan_id`, `base_resource_id`, `counter_resource_id`, `quantity`, `cost`) VALUES
('energy_5', 'energy', 'gold', 5.0, 10.0),
('energy_15', 'energy', 'gold', 15.0, 25.0),
('energy_30', 'energy', 'gold', 30.0, 45.0),
('coins_500', 'silver', 'gold', 500.0, 5.0),
('coins_2000', 'silver', 'gold', 2000.0, 15.0);

INSERT INTO `game_parameters` (`game_parameter_id`, `value`) VALUES
('game_update_force_min_version', '1.0'),
('game_update_optional_min_version', '1.0'),
('file_logging', 'disable'),
('log_level', '2'),
('resume_session_threshold', '300'),
('energy_update_quantity', '1'),
('energy_update_time_interval', '300000'),
('energy_notification_string', 'Your energy is full. Come back and play!'),
('dollar_to_gold_conversion_rate', '10'),
('dollar_to_silver_conversion_rate', '1000'),
('dollar_to_energy_conversion_rate', '10'),
('dollar_to_aura_conversion_rate', '10'),
('dollar_to_xp_conversion_rate', '10'),
('dollar_to_happiness_conversion_rate', '10'),
('rate_popup_start_level', '5'),
('rate_popup_recurring_level', '5'),
('tapjoy_ppa_level', '5'),
('timer_min_xp_level', '1'),
('silver_reward_multiplier', '1.0'),
('use_tiles', 'true'),
('kiwi_promotion_throttle_params', ''),
('kiwi_promotion_enabled', 'true'),
('kiwi_promotion_logs_enabled', 'false'),
('kiwi_promotion_send_active_logs_enabled', 'false'),
('kiwi_promotion_time_limit_for_logs', '0'),
('kiwi_promotion_ads_display_time', '0'),
('notifications_min_time', '0'),
('notifications_throttle_time', '3600'),
('notifications_volume', '3'),
('game_reminder_notification_max_count', '3'),
('min_time_duration_for_notification', '300');

INSERT INTO `game_reminder_notifications` (`game_reminder_notification_id`, `notification_delay`, `notification_string`) VALUES
('1', 1440, 'Your jewels are waiting for you!'),
('2', 4320, 'Come back and climb the mountain!');

INSERT INTO `category_activity_notifications` (`category_activity_notification_id`, `asset_category_id`, `activity_id`, `notification_string`) VALUES
(1, 'townbldgs', 'complete', 'Your [building] is ready!');

INSERT INTO `asset_activity_notifications` (`asset_activity_notification_id`, `asset_id`, `activity_id`, `notification_string`) VALUES
(1, 'house', 'complete', 'Your house is built!');

INSERT INTO `chapters` (`chapterId`, `description`, `nextChapter`, `display_order`) VALUES
('egypt', 'Egypt', 'greece', 1),
('greece', 'Greece', 'rome', 2),
-- rome's art is not bundled: the game downloads it (hud/rome.zip) from the asset server
('rome', 'Rome', '', 3);

INSERT INTO `minigame_levels` (`minigame_level_id`, `level`, `name`, `chapter`, `quest_id`) VALUES
(1, 1, 'Sphinx Gate', 'egypt', 'guided_first_level_quest'),
(2, 2, 'Nile Bank', 'egypt', 'second_level_quest'),
(3, 3, 'Pyramid', 'egypt', 'third_level_quest'),
(4, 4, 'Agora', 'greece', 'fourth_level_quest'),
(5, 5, 'Temple', 'greece', 'fifth_level_quest'),
(6, 6, 'Olympus', 'greece', 'sixth_level_quest');

INSERT INTO `jewels` (`name`, `tint`) VALUES
('ruby', '255,40,40,1'),
('sapphire', '40,80,255,1'),
('emerald', '40,200,80,1'),
('topaz', '255,200,40,1'),
('amethyst', '170,60,220,1'),
('diamond', '230,230,255,1');

INSERT INTO `jewel_sprites` (`jewel_sprite_id`, `fps`, `frames`, `rows`, `columns`) VALUES
('ruby_shake', 20, 8, 2, 4),
('ruby_hint', 20, 8, 2, 4),
('sapphire_shake', 20, 8, 2, 4),
('sapphire_hint', 20, 8, 2, 4),
('emerald_shake', 20, 8, 2, 4),
('emerald_hint', 20, 8, 2, 4),
('topaz_shake', 20, 8, 2, 4),
('topaz_hint', 20, 8, 2, 4),
('amethyst_shake', 20, 8, 2, 4),
('amethyst_hint', 20, 8, 2, 4),
('diamond_shake', 20, 8, 2, 4),
('diamond_hint', 20, 8, 2, 4);

INSERT INTO `mg_bombs` (`mg_bomb_id`) VALUES
('bomb_simple'),
('bomb_super');

INSERT INTO `bomb_sprites` (`bomb_sprite_id`, `action`, `fps`, `frames`, `rows`, `columns`) VALUES
('bomb_simple_self', 'self', 15, 8, 2, 4),
('bomb_super_self', 'self', 15, 8, 2, 4);

INSERT INTO `mg_tiles` (`mg_tile_id`, `sprite`, `next`, `movesjewel`, `flipcondition`, `holdsjewel`, `shardsTint`, `highlighted_tile`, `aboveJewel`, `reqd_turn_count`, `fps`, `rows`, `columns`, `frames`, `keyframes`) VALUES
('tile_null', 'tile_null', 'tile_null', 0, 'off', 0, '', 'tile_null_highlighted', '0', 0, 12, 1, 1, 1, '0'),
('tile_blue', 'tile_blue', 'tile_blue', 1, 'off', 1, '', 'tile_blue_highlighted', '0', 0, 12, 1, 1, 1, '0'),
('tile_gold', 'tile_gold', 'tile_blue', 1, 'match', 1, '255,215,0,1', 'tile_gold_highlighted', '0', 1, 12, 1, 4, 4, '0,3'),
('tile_platinum', 'tile_platinum', 'tile_gold', 1, 'match', 1, '229,228,226,1', 'tile_platinum_highlighted', '0', 1, 12, 1, 4, 4, '0,3'),
('tile_ice', 'tile_ice', 'tile_blue', 0, 'match', 1, '200,240,255,1', 'tile_ice_highlighted', '1', 1, 12, 1, 4, 4, '0,3'),
('tile_chain_2', 'tile_chain_2', 'tile_chain_1', 0, 'match', 1, '120,120,120,1', 'tile_chain_2_highlighted', '1', 1, 12, 1, 4, 4, '0,3'),
('tile_chain_1', 'tile_chain_1', 'tile_blue', 0, 'match', 1, '120,120,120,1', 'tile_chain_1_highlighted', '1', 1, 12, 1, 4, 4, '0,3'),
('tile_iron_2', 'tile_iron_2', 'tile_iron_1', 0, 'explosion', 0, '90,90,100,1', 'tile_iron_2_highlighted', '0', 1, 12, 1, 4, 4, '0,3'),
('tile_iron_1', 'tile_iron_1', 'tile_blue', 0, 'explosion', 0, '90,90,100,1', 'tile_iron_1_highlighted', '0', 1, 12, 1, 4, 4, '0,3');

INSERT INTO `powerups` (`powerup_id`, `properties`, `hud_image`) VALUES
('lightning', 'timeout=30', 'match3hudpoweruplightning'),
('fireball', 'timeout=30,tilestoturn=5', 'match3hudpowerupfireball'),
('windstorm', 'timeout=30,tilestoturn=5', 'match3hudpowerupwindstorm'),
('timer', 'timeout=30,freeze_time=5,multiplier=2', 'match3hudpoweruptimer'),
('shuffler', 'timeout=30', 'match3hudpowerupshuffler'),
('multiplier_x2', 'timeout=30,active_for=15', 'match3hudpowerupx2'),
('multiplier_x3', 'timeout=30,active_for=15', 'match3hudpowerupx3'),
('multiplier_x4', 'timeout=30,active_for=15', 'match3hudpowerupx4'),
('multiplier_x5', 'timeout=30,active_for=15', 'match3hudpowerupx5'),
('lockbreaker', 'timeout=30', 'match3hudpoweruplockbreaker'),
('icebreaker', 'timeout=30', 'match3hudpowerupicebreaker'),
('ironbreaker', 'timeout=30', 'match3hudpowerupironbreaker'),
('splasher', 'timeout=30', 'match3hudpowerupsplasher'),
('dynamite', 'timeout=30', 'match3hudpowerupdynamite'),
('axe', 'timeout=30', 'match3hudpowerupaxe');

INSERT INTO `powerup_params` (`powerup_param_id`, `value`) VALUES
('ice_breaker_break_tiles', 3),
('iron_breaker_break_tiles', 3),
('lock_breaker_break_tiles', 3);

INSERT INTO `mg_game_params` (`mg_game_param_id`, `value`) VALUES
('scoring_Match3', '50'),
('scoring_Match4', '100'),
('scoring_Match5', '200'),
('scoring_ComboBaseScore', '25'),
('scoring_GoldTile', '40'),
('scoring_Bomb', '150'),
('scoring_SuperBomb', '300'),
('scoring_EfficiencyBonusBaseScore', '500'),
('scoring_TimeBonusBaseScore', '10'),
('low_timer_timeout', '20'),
('very_low_timer_timeout', '10');

INSERT INTO `mg_levels` (`mg_level_id`, `jewels`, `rewards`, `mg_grid_ids`, `tip`, `energy`, `specialJewel`, `powerup`, `masteryLevels`, `mapCoordinates`) VALUES
(1, 'ruby,sapphire,emerald,topaz,amethyst', 'silver=50,xp=12,lose_silver=5,lose_xp=2', '1,2', 'Match three jewels in a row.', 5, '', '', 'Novice=1000,Amateur=3000,Expert=6000', '160,240'),
(2, 'ruby,sapphire,emerald,topaz,amethyst', 'silver=60,xp=14,lose_silver=5,lose_xp=2', '3', 'Matches on ice free the jewels below.', 5, '', 'lightning', 'Novice=2000,Amateur=6000,Expert=12000', '400,300'),
(3, 'ruby,sapphire,emerald,topaz,amethyst', 'silver=70,xp=16,lose_silver=5,lose_xp=2', '4', 'Break the chains with matches.', 5, '', 'timer', 'Novice=3000,Amateur=9000,Expert=18000', '640,240'),
(4, 'ruby,sapphire,emerald,topaz,amethyst', 'silver=80,xp=18,lose_silver=5,lose_xp=2', '5', 'Iron breaks only when a bomb goes off next to it.', 5, '', 'fireball', 'Novice=4000,Amateur=12000,Expert=24000', '160,240'),
(5, 'ruby,sapphire,emerald,topaz,amethyst', 'silver=90,xp=20,lose_silver=5,lose_xp=2', '6', 'Platinum turns to gold first.', 5, '', 'windstorm', 'Novice=5000,Amateur=15000,Expert=30000', '400,300'),
(6, 'ruby,sapphire,emerald,topaz,amethyst', 'silver=100,xp=22,lose_silver=5,lose_xp=2', '7', 'Clear every gold tile.', 5, '', 'multiplier_x2', 'Novice=6000,Amateur=18000,Expert=36000', '640,240');

INSERT INTO `mg_grids` (`mg_grid_id`, `mastery`, `duration`, `target_score`, `efficiency_target`, `powerup_properties`) VALUES
(1, 'Novice', 120, 1200, 20, ''),
(2, 'Amateur', 100, 2300, 20, ''),
(3, 'Novice', 120, 1400, 20, ''),
(4, 'Novice', 120, 1600, 20, ''),
(5, 'Novice', 120, 1800, 20, ''),
(6, 'Novice', 120, 2000, 20, ''),
(7, 'Novice', 120, 2200, 20, '');

INSERT INTO `mg_grid_rows` (`mg_grid_row_id`, `mg_grid_id`, `row_index`, `tiles`) VALUES
(1, 1, 0, 'tile_null,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_null'),
(2, 1, 1, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(3, 1, 2, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(4, 1, 3, 'tile_blue,tile_blue,tile_gold,tile_gold,tile_gold,tile_gold,tile_gold,tile_gold,tile_blue,tile_blue'),
(5, 1, 4, 'tile_blue,tile_blue,tile_gold,tile_gold,tile_gold,tile_gold,tile_gold,tile_gold,tile_blue,tile_blue'),
(6, 1, 5, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(7, 1, 6, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(8, 1, 7, 'tile_null,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_null'),
(9, 2, 0, 'tile_null,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_null'),
(10, 2, 1, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(11, 2, 2, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(12, 2, 3, 'tile_blue,tile_blue,tile_gold,tile_gold,tile_gold,tile_gold,tile_gold,tile_gold,tile_blue,tile_blue'),
(13, 2, 4, 'tile_blue,tile_blue,tile_gold,tile_gold,tile_gold,tile_gold,tile_gold,tile_gold,tile_blue,tile_blue'),
(14, 2, 5, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(15, 2, 6, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(16, 2, 7, 'tile_null,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_null'),
(17, 3, 0, 'tile_null,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_null'),
(18, 3, 1, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(19, 3, 2, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(20, 3, 3, 'tile_blue,tile_blue,tile_ice,tile_ice,tile_ice,tile_ice,tile_ice,tile_ice,tile_blue,tile_blue'),
(21, 3, 4, 'tile_blue,tile_blue,tile_ice,tile_ice,tile_ice,tile_ice,tile_ice,tile_ice,tile_blue,tile_blue'),
(22, 3, 5, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(23, 3, 6, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(24, 3, 7, 'tile_null,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_null'),
(25, 4, 0, 'tile_null,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_null'),
(26, 4, 1, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(27, 4, 2, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(28, 4, 3, 'tile_blue,tile_blue,tile_chain_2,tile_chain_2,tile_chain_2,tile_chain_2,tile_chain_2,tile_chain_2,tile_blue,tile_blue'),
(29, 4, 4, 'tile_blue,tile_blue,tile_chain_2,tile_chain_2,tile_chain_2,tile_chain_2,tile_chain_2,tile_chain_2,tile_blue,tile_blue'),
(30, 4, 5, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(31, 4, 6, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(32, 4, 7, 'tile_null,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_null'),
(33, 5, 0, 'tile_null,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_null'),
(34, 5, 1, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(35, 5, 2, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(36, 5, 3, 'tile_blue,tile_blue,tile_iron_2,tile_iron_2,tile_iron_2,tile_iron_2,tile_iron_2,tile_iron_2,tile_blue,tile_blue'),
(37, 5, 4, 'tile_blue,tile_blue,tile_iron_2,tile_iron_2,tile_iron_2,tile_iron_2,tile_iron_2,tile_iron_2,tile_blue,tile_blue'),
(38, 5, 5, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(39, 5, 6, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(40, 5, 7, 'tile_null,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_null'),
(41, 6, 0, 'tile_null,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_null'),
(42, 6, 1, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(43, 6, 2, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(44, 6, 3, 'tile_blue,tile_blue,tile_platinum,tile_platinum,tile_platinum,tile_platinum,tile_platinum,tile_platinum,tile_blue,tile_blue'),
(45, 6, 4, 'tile_blue,tile_blue,tile_platinum,tile_platinum,tile_platinum,tile_platinum,tile_platinum,tile_platinum,tile_blue,tile_blue'),
(46, 6, 5, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(47, 6, 6, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(48, 6, 7, 'tile_null,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_null'),
(49, 7, 0, 'tile_null,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_null'),
(50, 7, 1, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(51, 7, 2, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(52, 7, 3, 'tile_blue,tile_blue,tile_gold,tile_gold,tile_gold,tile_gold,tile_gold,tile_gold,tile_blue,tile_blue'),
(53, 7, 4, 'tile_blue,tile_blue,tile_gold,tile_gold,tile_gold,tile_gold,tile_gold,tile_gold,tile_blue,tile_blue'),
(54, 7, 5, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(55, 7, 6, 'tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue'),
(56, 7, 7, 'tile_null,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_blue,tile_null');
