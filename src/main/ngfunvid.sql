-- The settings database that DataBaseHelper copies out of assets/ngfunvid.
-- Remake it with: rm -f assets/ngfunvid && sqlite3 assets/ngfunvid < ngfunvid.sql
PRAGMA user_version = 3;
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');
CREATE TABLE settings (record TEXT PRIMARY KEY, value TEXT);
INSERT INTO settings VALUES ('deviceId', ''), ('firebase', '');
CREATE TABLE categories (_id INTEGER PRIMARY KEY, code TEXT, name TEXT);
INSERT INTO categories (code, name) VALUES ('1-min', '1-minute clips'), ('5-min', '5-minute clips'),
    ('short', 'Short skits'), ('long', 'Long skits'), ('show', 'Comedy shows'), ('movie', 'Comedy movies'),
    ('foreign', 'Foreign comedy');
CREATE TABLE languages (code TEXT PRIMARY KEY, name TEXT);
INSERT INTO languages VALUES ('en', 'English'), ('pcm', 'Pidgin');
CREATE TABLE videos (_id INTEGER PRIMARY KEY, image TEXT, title TEXT, category_id INTEGER, language TEXT,
    publish_date TEXT, description TEXT, channel TEXT, author TEXT, duration TEXT, favourite TEXT,
    "like" TEXT, video_id TEXT);
