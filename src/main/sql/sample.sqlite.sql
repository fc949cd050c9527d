-- The learning games' questions: the source of the asset src/main/assets/sample.sqlite, which the games
-- copy to the app's databases and read through Utils.DatabaseHelper.getList(table, model).
-- Columns are named after the fields of the models (AssetsModel.Term, MTF, QuizObj, TFObj, Points).
-- Games that take a "set" use rows 1-12, 13-24 or 25-36 of their table. Rebuild with:
--   rm -f src/main/assets/sample.sqlite && sqlite3 src/main/assets/sample.sqlite < src/main/sql/sample.sqlite.sql

-- word cards and flash cards (Term): a word and its meaning
CREATE TABLE terms (question TEXT, answer TEXT);
INSERT INTO terms VALUES
('Brave', 'Not afraid of danger'), ('Ancient', 'Very old'), ('Enormous', 'Very big'),
('Fragile', 'Easily broken'), ('Generous', 'Happy to give to others'), ('Humble', 'Not proud'),
('Journey', 'A trip from one place to another'), ('Kind', 'Gentle and caring'), ('Loyal', 'Always faithful to a friend'),
('Narrow', 'Not wide'), ('Polite', 'Having good manners'), ('Quiet', 'Making little or no noise'),
('Rapid', 'Very fast'), ('Scarce', 'Hard to find; not enough'), ('Timid', 'Shy and easily frightened'),
('Vast', 'Very wide and large'), ('Weary', 'Very tired'), ('Curious', 'Eager to know or learn'),
('Eager', 'Wanting very much to do something'), ('Feeble', 'Weak'), ('Gloomy', 'Dark or sad'),
('Hasty', 'Done too quickly'), ('Idle', 'Not working; lazy'), ('Jolly', 'Happy and cheerful'),
('Lofty', 'Very high'), ('Mighty', 'Very strong'), ('Noble', 'Good and honest'),
('Obey', 'To do what you are told'), ('Peculiar', 'Strange or unusual'), ('Rigid', 'Stiff; does not bend'),
('Sturdy', 'Strong and solid'), ('Tranquil', 'Calm and peaceful'), ('Vacant', 'Empty'),
('Wicked', 'Very bad or evil'), ('Admire', 'To look at with pleasure and respect'), ('Cunning', 'Clever at tricking others');

-- matching pairs (MTF): a word and its opposite
CREATE TABLE mtf (id INTEGER PRIMARY KEY, qId TEXT, question TEXT, answer TEXT);
INSERT INTO mtf (question, answer) VALUES
('Hot', 'Cold'), ('Big', 'Small'), ('Day', 'Night'), ('Happy', 'Sad'), ('Fast', 'Slow'), ('Up', 'Down');

-- fill in the blanks (MTF): "_" marks the blank
CREATE TABLE fib (id INTEGER PRIMARY KEY, qId TEXT, question TEXT, answer TEXT);
INSERT INTO fib (question, answer) VALUES
('The sun rises in the _', 'east'), ('A baby cat is called a _', 'kitten'), ('We drink _ when we are thirsty', 'water'),
('There are seven days in a _', 'week'), ('Bees make _', 'honey'), ('A fish swims with its _', 'fins'),
('We see with our _', 'eyes'), ('The opposite of hot is _', 'cold'), ('Birds build a _ to lay their eggs', 'nest'),
('Snow is _ in colour', 'white'), ('A _ has four legs and barks', 'dog'), ('We write with a _', 'pen'),
('The moon shines at _', 'night'), ('A cow gives us _', 'milk'), ('A young dog is called a _', 'puppy'),
('There are twelve months in a _', 'year'), ('We hear with our _', 'ears'), ('The opposite of tall is _', 'short'),
('Leaves are _ in colour', 'green'), ('An _ has a long trunk', 'elephant'), ('We wear _ on our feet', 'shoes'),
('A _ tells us the time', 'clock'), ('Rain falls from the _', 'clouds'), ('The _ is the king of the jungle', 'lion'),
('A doctor works in a _', 'hospital'), ('A farmer grows _ in his field', 'crops'), ('We cut paper with _', 'scissors'),
('Ice melts into _', 'water'), ('A _ flies an aeroplane', 'pilot'), ('The opposite of early is _', 'late'),
('Monkeys like to eat _', 'bananas'), ('A spider spins a _', 'web'), ('We smell with our _', 'nose'),
('A _ has a hump on its back', 'camel'), ('Sugar tastes _', 'sweet'), ('A library is full of _', 'books');

-- hangman (MTF): a clue and the word, in the keyboard's lower case
CREATE TABLE hangman (id INTEGER PRIMARY KEY, qId TEXT, question TEXT, answer TEXT);
INSERT INTO hangman (question, answer) VALUES
('A yellow fruit that monkeys love', 'banana'), ('The colour of the sky on a clear day', 'blue'), ('A large animal with a trunk', 'elephant'),
('It gives us light in the day', 'sun'), ('A baby cat', 'kitten'), ('You read it; it has many pages', 'book'),
('A place where children learn', 'school'), ('An animal that says moo', 'cow'), ('The opposite of night', 'day'),
('A bird that cannot fly and lives in the cold', 'penguin'), ('A long orange vegetable', 'carrot'), ('Frozen water', 'ice'),
('The season after winter', 'spring'), ('An insect that makes honey', 'bee'), ('A red fruit that keeps the doctor away', 'apple'),
('The biggest planet', 'jupiter'), ('We sleep on it', 'bed'), ('It has hands but cannot clap', 'clock'),
('A person who cures the sick', 'doctor'), ('The king of the jungle', 'lion'), ('A long animal with no legs', 'snake'),
('The number after nine', 'ten'), ('It falls from the clouds', 'rain'), ('An animal with black and white stripes', 'zebra'),
('The opposite of hot', 'cold'), ('A home for a bird', 'nest'), ('You wear it on your head', 'hat'),
('A shape with three sides', 'triangle'), ('It shines in the sky at night', 'moon'), ('The colour of grass', 'green'),
('A very large body of salt water', 'ocean'), ('A place where many books are kept', 'library'), ('A tool for cutting paper', 'scissors'),
('The month after January', 'february'), ('An instrument with black and white keys', 'piano'), ('An animal that hops and has a pouch', 'kangaroo');

-- scramble letters (MTF): a hint and the word
CREATE TABLE scramble (id INTEGER PRIMARY KEY, qId TEXT, question TEXT, answer TEXT);
INSERT INTO scramble (question, answer) VALUES
('A fruit that is red or green', 'APPLE'), ('A big cat with stripes', 'TIGER'), ('We live in it', 'HOUSE'),
('We drink it', 'WATER'), ('We sit on it', 'CHAIR'), ('It runs on rails', 'TRAIN'),
('It is made from flour and baked', 'BREAD'), ('It grows in the soil', 'PLANT'), ('What you do when you are happy', 'SMILE'),
('It floats in the sky', 'CLOUD'), ('It covers the ground and is green', 'GRASS'), ('A small animal that likes cheese', 'MOUSE'),
('Water flowing to the sea', 'RIVER'), ('The colourful part of a plant', 'FLOWER'), ('The coldest season', 'WINTER'),
('A fruit and a colour', 'ORANGE'), ('Where flowers grow', 'GARDEN'), ('Someone you like to play with', 'FRIEND'),
('We write and draw with it', 'PENCIL'), ('You look out through it', 'WINDOW'), ('An animal that climbs trees', 'MONKEY'),
('It is made from cream and spread on bread', 'BUTTER'), ('It gives light when it is lit', 'CANDLE'), ('A game to solve', 'PUZZLE'),
('Someone who teaches at school', 'TEACHER'), ('The room where food is cooked', 'KITCHEN'), ('Seven colours in the sky after rain', 'RAINBOW'),
('It has two wheels and pedals', 'BICYCLE'), ('A clever sea animal', 'DOLPHIN'), ('A lamp you can carry', 'LANTERN'),
('It keeps you warm in bed', 'BLANKET'), ('A long trip', 'JOURNEY'), ('Birds are covered with them', 'FEATHER'),
('The leader of a ship or a team', 'CAPTAIN'), ('The early part of the day', 'MORNING'), ('A day with no school', 'HOLIDAY');

-- picture quiz (QuizObj): the answer is one of the four options
CREATE TABLE quiz (id INTEGER PRIMARY KEY, qId TEXT, question TEXT, option1 TEXT, option2 TEXT, option3 TEXT, option4 TEXT, answer TEXT);
INSERT INTO quiz (question, option1, option2, option3, option4, answer) VALUES
('Which word means "very big"?', 'Tiny', 'Huge', 'Quick', 'Soft', 'Huge'),
('Which is the opposite of "happy"?', 'Glad', 'Sad', 'Kind', 'Brave', 'Sad'),
('Which word means "not afraid"?', 'Brave', 'Timid', 'Weak', 'Slow', 'Brave'),
('Which is a fruit?', 'Carrot', 'Potato', 'Mango', 'Onion', 'Mango'),
('Which animal can fly?', 'Dog', 'Eagle', 'Cow', 'Fish', 'Eagle'),
('Which is the plural of "child"?', 'Childs', 'Childes', 'Children', 'Childrens', 'Children'),
('Which is a colour?', 'Table', 'Purple', 'Seven', 'Happy', 'Purple'),
('Which word means "very old"?', 'Ancient', 'Modern', 'Young', 'Fresh', 'Ancient'),
('Which is the opposite of "narrow"?', 'Thin', 'Wide', 'Short', 'Long', 'Wide'),
('Which word is a verb?', 'Run', 'Blue', 'Table', 'Soft', 'Run'),
('Which is spelt correctly?', 'Freind', 'Friend', 'Frend', 'Friand', 'Friend'),
('Which word means "easily broken"?', 'Strong', 'Fragile', 'Heavy', 'Solid', 'Fragile'),
('Which word means "very tired"?', 'Weary', 'Lively', 'Eager', 'Jolly', 'Weary'),
('Which is the opposite of "rapid"?', 'Fast', 'Quick', 'Slow', 'Swift', 'Slow'),
('Which is the plural of "mouse"?', 'Mouses', 'Mice', 'Mousies', 'Meese', 'Mice'),
('Which word means "shy"?', 'Bold', 'Timid', 'Loud', 'Proud', 'Timid'),
('Which is a vegetable?', 'Apple', 'Spinach', 'Grape', 'Cherry', 'Spinach'),
('Which word describes a noun?', 'Jump', 'Quickly', 'Beautiful', 'Sing', 'Beautiful'),
('Which is the opposite of "scarce"?', 'Plenty', 'Rare', 'Few', 'Little', 'Plenty'),
('Which word means "done too quickly"?', 'Careful', 'Hasty', 'Patient', 'Steady', 'Hasty'),
('Which animal lives in the sea?', 'Whale', 'Camel', 'Horse', 'Goat', 'Whale'),
('Which is spelt correctly?', 'Becuase', 'Because', 'Becouse', 'Becase', 'Because'),
('Which word means "eager to know"?', 'Curious', 'Bored', 'Sleepy', 'Angry', 'Curious'),
('Which is the past tense of "go"?', 'Goed', 'Went', 'Gone', 'Going', 'Went'),
('Which word means "calm and peaceful"?', 'Tranquil', 'Noisy', 'Wild', 'Busy', 'Tranquil'),
('Which is the opposite of "vacant"?', 'Empty', 'Full', 'Hollow', 'Bare', 'Full'),
('Which word means "very strong"?', 'Feeble', 'Mighty', 'Gentle', 'Tiny', 'Mighty'),
('Which is the plural of "tooth"?', 'Tooths', 'Teeth', 'Teeths', 'Toothes', 'Teeth'),
('Which word means "strange"?', 'Peculiar', 'Usual', 'Common', 'Plain', 'Peculiar'),
('Which is the opposite of "rigid"?', 'Stiff', 'Hard', 'Flexible', 'Firm', 'Flexible'),
('Which word is a noun?', 'Mountain', 'Climb', 'High', 'Slowly', 'Mountain'),
('Which word means "very high"?', 'Lofty', 'Low', 'Flat', 'Deep', 'Lofty'),
('Which is spelt correctly?', 'Beautifull', 'Beautiful', 'Beutiful', 'Beautifel', 'Beautiful'),
('Which is the past tense of "eat"?', 'Eated', 'Ate', 'Eaten', 'Eating', 'Ate'),
('Which word means "clever at tricking"?', 'Honest', 'Cunning', 'Simple', 'Kind', 'Cunning'),
('Which is the opposite of "wicked"?', 'Evil', 'Cruel', 'Good', 'Mean', 'Good');

-- true or false (TFObj): "True" is right when the option is the answer
CREATE TABLE true_false (id INTEGER PRIMARY KEY, qId TEXT, question TEXT, option TEXT, answer TEXT);
INSERT INTO true_false (question, option, answer) VALUES
('The opposite of "early"', 'late', 'late'), ('A word that means "very big"', 'tiny', 'huge'),
('The plural of "child"', 'children', 'children'), ('A baby dog is called a', 'kitten', 'puppy'),
('A word that means "not afraid"', 'brave', 'brave'), ('The opposite of "narrow"', 'short', 'wide'),
('The past tense of "run"', 'ran', 'ran'), ('A word that means "very old"', 'modern', 'ancient'),
('The opposite of "quiet"', 'noisy', 'noisy'), ('The plural of "foot"', 'foots', 'feet'),
('A word that means "having good manners"', 'polite', 'polite'), ('The opposite of "loyal"', 'faithful', 'disloyal'),
('A word that means "very tired"', 'weary', 'weary'), ('The opposite of "rapid"', 'fast', 'slow'),
('The plural of "mouse"', 'mice', 'mice'), ('A word that means "shy"', 'bold', 'timid'),
('The past tense of "go"', 'went', 'went'), ('The opposite of "idle"', 'lazy', 'busy'),
('A word that means "cheerful"', 'jolly', 'jolly'), ('The plural of "leaf"', 'leafs', 'leaves'),
('A word that means "weak"', 'feeble', 'feeble'), ('The opposite of "gloomy"', 'dark', 'bright'),
('A word that means "eager to know"', 'curious', 'curious'), ('The past tense of "see"', 'seed', 'saw'),
('A word that means "calm and peaceful"', 'tranquil', 'tranquil'), ('The opposite of "vacant"', 'empty', 'full'),
('The plural of "tooth"', 'teeth', 'teeth'), ('A word that means "very strong"', 'feeble', 'mighty'),
('The past tense of "eat"', 'ate', 'ate'), ('The opposite of "rigid"', 'stiff', 'flexible'),
('A word that means "strange"', 'peculiar', 'peculiar'), ('The plural of "wolf"', 'wolfs', 'wolves'),
('A word that means "empty"', 'vacant', 'vacant'), ('The opposite of "wicked"', 'evil', 'good'),
('The past tense of "write"', 'wrote', 'wrote'), ('A word that means "very high"', 'low', 'lofty');

UPDATE mtf SET qId = 'Q' || id;
UPDATE fib SET qId = 'Q' || id;
UPDATE hangman SET qId = 'Q' || id;
UPDATE scramble SET qId = 'Q' || id;
UPDATE quiz SET qId = 'Q' || id;
UPDATE true_false SET qId = 'Q' || id;

-- the results (Points) of the 36 questions of each game, none scored yet
CREATE TABLE points (id INTEGER PRIMARY KEY, que_id TEXT, fib INTEGER, hangman INTEGER, mtf INTEGER, quiz INTEGER, scramble INTEGER, true_false INTEGER);
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 36)
INSERT INTO points SELECT i, 'Q' || i, 0, 0, 0, 0, 0, 0 FROM n;
