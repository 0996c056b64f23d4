-- Quest tables as ORMLite 4.48 creates them on SQLite (db.quests entities), and their rows: a guided tutorial that leads to the
-- first level and plays it, then ordinary quests that each start when the one before is completed.
CREATE TABLE `quests` (`quest_id` VARCHAR , `name` VARCHAR , `description` VARCHAR , `parent_quest_id` VARCHAR , `announcer` VARCHAR , `outro_announcer` VARCHAR , `visible` SMALLINT , `priority` INTEGER , PRIMARY KEY (`quest_id`) ) ;
CREATE TABLE `guided_tasks` (`guided_task_id` VARCHAR , `activity_task_type` VARCHAR , `target` VARCHAR , `action` VARCHAR , `description` VARCHAR , `is_guided` SMALLINT , `is_forced` SMALLINT , `is_focused` SMALLINT , `is_directed` SMALLINT , PRIMARY KEY (`guided_task_id`) ) ;
CREATE TABLE `quest_tasks` (`quest_task_id` VARCHAR , `quest_id` VARCHAR , `activity_task_id` VARCHAR , `front_description` VARCHAR , `back_description` VARCHAR , `required_quantity` INTEGER , `skip_cost` INTEGER , `link_to_market` SMALLINT , `quest_icon_type` VARCHAR , `mg_level` INTEGER , PRIMARY KEY (`quest_task_id`) ) ;
CREATE TABLE `quest_rewards` (`quest_reward_id` INTEGER PRIMARY KEY AUTOINCREMENT , `quest_id` VARCHAR , `resource_id` VARCHAR , `quantity` INTEGER ) ;
CREATE TABLE `quest_dialogs` (`quest_dialog_id` INTEGER PRIMARY KEY AUTOINCREMENT , `quest_id` VARCHAR , `intro` SMALLINT , `text` VARCHAR ) ;

-- description: entries separated by "|"; for a minigame step entry 0 is "name##level", then the texts for the chapter
-- button, the level on the map and its Go button.
INSERT INTO `guided_tasks` (`guided_task_id`, `activity_task_type`, `target`, `action`, `description`, `is_guided`, `is_forced`, `is_focused`, `is_directed`) VALUES
('gt_play_level_1', 'GAME_EVENT', 'game_event', 'mg_level_launch_1', 'First puzzle##1|Open the map to find your first puzzle.|Tap the first puzzle on the map.|Tap Go to play it!', 1, 1, 1, 1),
('gt_complete_level_1', 'GAME_EVENT', 'game_event', 'mg_level_complete_1', NULL, 0, 0, 0, 0),
('gt_complete_level_2', 'GAME_EVENT', 'game_event', 'mg_level_complete_2', NULL, 0, 0, 0, 0),
('gt_complete_level_3', 'GAME_EVENT', 'game_event', 'mg_level_complete_3', NULL, 0, 0, 0, 0),
('gt_complete_level_4', 'GAME_EVENT', 'game_event', 'mg_level_complete_4', NULL, 0, 0, 0, 0),
('gt_complete_level_5', 'GAME_EVENT', 'game_event', 'mg_level_complete_5', NULL, 0, 0, 0, 0),
('gt_complete_level_6', 'GAME_EVENT', 'game_event', 'mg_level_complete_6', NULL, 0, 0, 0, 0),
('gt_open_shop', 'WIDGET_ACTIVITY', 'jmgoldbutton', 'click', NULL, 0, 0, 0, 0);

INSERT INTO `quests` (`quest_id`, `name`, `description`, `parent_quest_id`, `announcer`, `outro_announcer`, `visible`, `priority`) VALUES
('guided_first_level_quest', 'Your First Puzzle', 'You played your first puzzle. Well done!', NULL, 'guide', NULL, 1, 1),
('second_level_quest', 'The Next Puzzle', 'The second puzzle is solved!', 'guided_first_level_quest', 'guide', NULL, 1, 2),
('visit_shop_quest', 'Visit the Shop', 'The shop has energy, coins and gold for you.', 'second_level_quest', 'guide', NULL, 1, 3),
('third_level_quest', 'The Pyramid', 'The third puzzle is solved!', 'second_level_quest', 'guide', NULL, 1, 4),
('fourth_level_quest', 'The Agora', 'The fourth puzzle is solved!', 'third_level_quest', 'guide', NULL, 1, 5),
('fifth_level_quest', 'The Temple', 'The fifth puzzle is solved!', 'fourth_level_quest', 'guide', NULL, 1, 6),
('sixth_level_quest', 'Olympus', 'The sixth puzzle is solved!', 'fifth_level_quest', 'guide', NULL, 1, 7);

INSERT INTO `quest_tasks` (`quest_task_id`, `quest_id`, `activity_task_id`, `front_description`, `back_description`, `required_quantity`, `skip_cost`, `link_to_market`, `quest_icon_type`, `mg_level`) VALUES
('play_level_1_task', 'guided_first_level_quest', 'gt_play_level_1', 'Start the first puzzle', 'Find it on the map', 1, 0, 1, 'MG_LEVEL', 1),
('complete_level_1_task', 'guided_first_level_quest', 'gt_complete_level_1', 'Complete the first puzzle', 'Match jewels to reach the target score', 1, 2, 1, 'MG_LEVEL', 1),
('complete_level_2_task', 'second_level_quest', 'gt_complete_level_2', 'Complete the second puzzle', 'Find it on the map', 1, 5, 1, 'MG_LEVEL', 2),
('visit_shop_task', 'visit_shop_quest', 'gt_open_shop', 'Open the shop', 'Tap the shop button', 1, 0, 0, NULL, 0),
('complete_level_3_task', 'third_level_quest', 'gt_complete_level_3', 'Complete the third puzzle', 'Find it on the map', 1, 25, 1, 'MG_LEVEL', 3),
('complete_level_4_task', 'fourth_level_quest', 'gt_complete_level_4', 'Complete the fourth puzzle', 'Find it on the map', 1, 30, 1, 'MG_LEVEL', 4),
('complete_level_5_task', 'fifth_level_quest', 'gt_complete_level_5', 'Complete the fifth puzzle', 'Find it on the map', 1, 35, 1, 'MG_LEVEL', 5),
('complete_level_6_task', 'sixth_level_quest', 'gt_complete_level_6', 'Complete the sixth puzzle', 'Find it on the map', 1, 40, 1, 'MG_LEVEL', 6);

INSERT INTO `quest_rewards` (`quest_reward_id`, `quest_id`, `resource_id`, `quantity`) VALUES
(1, 'guided_first_level_quest', 'silver', 100),
(2, 'guided_first_level_quest', 'xp', 20),
(3, 'second_level_quest', 'silver', 150),
(4, 'second_level_quest', 'xp', 30),
(5, 'second_level_quest', 'gold', 1),
(6, 'visit_shop_quest', 'energy', 5);

INSERT INTO `quest_dialogs` (`quest_dialog_id`, `quest_id`, `intro`, `text`) VALUES
(1, 'guided_first_level_quest', 1, 'Welcome! Let me show you how to play your first puzzle.'),
(2, 'guided_first_level_quest', 0, 'Great job! More puzzles are waiting on the map.'),
(3, 'second_level_quest', 1, 'Each puzzle you solve opens the next one. Try the second!');
