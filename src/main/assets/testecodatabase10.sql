PRAGMA page_size = 1024;
-- ECO book of the openings explorer (testecodatabase10.db.sqlite): one table ECO<key> per named
-- position (key from OpeningsGameState.getKey), holding the key, the ECO code and the opening's name.
-- e4
CREATE TABLE ECOec860aa40fb03f06 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECOec860aa40fb03f06 VALUES ('ec860aa40fb03f06', 'B00', 'King''s Pawn Opening');
-- e4 e5
CREATE TABLE ECO67cb4b191c161669 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO67cb4b191c161669 VALUES ('67cb4b191c161669', 'C20', 'King''s Pawn Game');
-- e4 e5 Nf3
CREATE TABLE ECO9d9ba2dec9e1fb6e (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO9d9ba2dec9e1fb6e VALUES ('9d9ba2dec9e1fb6e', 'C40', 'King''s Knight Opening');
-- e4 e5 Nf3 Nc6
CREATE TABLE ECO6c0011a477476059 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO6c0011a477476059 VALUES ('6c0011a477476059', 'C44', 'King''s Pawn Game');
-- e4 e5 Nf3 Nc6 Bb5
CREATE TABLE ECO4e48b4d52b7f01ba (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO4e48b4d52b7f01ba VALUES ('4e48b4d52b7f01ba', 'C60', 'Ruy Lopez');
-- e4 e5 Nf3 Nc6 Bb5 a6 Ba4
CREATE TABLE ECOcce3bdd10c0da70c (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECOcce3bdd10c0da70c VALUES ('cce3bdd10c0da70c', 'C70', 'Ruy Lopez, Morphy Defence');
-- e4 e5 Nf3 Nc6 Bb5 a6 Ba4 Nf6 O-O Be7
CREATE TABLE ECO75e9a2c51b69345b (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO75e9a2c51b69345b VALUES ('75e9a2c51b69345b', 'C84', 'Ruy Lopez, Closed Defence');
-- e4 e5 Nf3 Nc6 Bb5 Nf6
CREATE TABLE ECOcbc03796297b3d45 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECOcbc03796297b3d45 VALUES ('cbc03796297b3d45', 'C65', 'Ruy Lopez, Berlin Defence');
-- e4 e5 Nf3 Nc6 Bc4
CREATE TABLE ECO206c90588e8a0414 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO206c90588e8a0414 VALUES ('206c90588e8a0414', 'C50', 'Italian Game');
-- e4 e5 Nf3 Nc6 Bc4 Bc5
CREATE TABLE ECOa9c467fc3e57de59 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECOa9c467fc3e57de59 VALUES ('a9c467fc3e57de59', 'C50', 'Giuoco Piano');
-- e4 e5 Nf3 Nc6 d4
CREATE TABLE ECO97b07b86efa07dd2 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO97b07b86efa07dd2 VALUES ('97b07b86efa07dd2', 'C44', 'Scotch Game');
-- e4 c5
CREATE TABLE ECO9575fc2f3428c395 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO9575fc2f3428c395 VALUES ('9575fc2f3428c395', 'B20', 'Sicilian Defence');
-- e4 c5 Nf3 d6
CREATE TABLE ECO56c22568e65cd17d (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO56c22568e65cd17d VALUES ('56c22568e65cd17d', 'B50', 'Sicilian Defence');
-- e4 c5 Nf3 d6 d4 cxd4 Nxd4 Nf6 Nc3 a6
CREATE TABLE ECO7cdd415c724418b9 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO7cdd415c724418b9 VALUES ('7cdd415c724418b9', 'B90', 'Sicilian Defence, Najdorf Variation');
-- e4 c5 Nf3 Nc6
CREATE TABLE ECOdd3c5ebeb9dfb705 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECOdd3c5ebeb9dfb705 VALUES ('dd3c5ebeb9dfb705', 'B30', 'Sicilian Defence');
-- e4 e6
CREATE TABLE ECOebf75a37c97e6d09 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECOebf75a37c97e6d09 VALUES ('ebf75a37c97e6d09', 'C00', 'French Defence');
-- e4 e6 d4 d5 Nc3 Bb4
CREATE TABLE ECOdde446241289f435 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECOdde446241289f435 VALUES ('dde446241289f435', 'C15', 'French Defence, Winawer Variation');
-- e4 c6
CREATE TABLE ECOfee9080cdb58b235 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECOfee9080cdb58b235 VALUES ('fee9080cdb58b235', 'B10', 'Caro-Kann Defence');
-- e4 c6 d4 d5 e5
CREATE TABLE ECOc6472b1604771fde (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECOc6472b1604771fde VALUES ('c6472b1604771fde', 'B12', 'Caro-Kann Defence, Advance Variation');
-- d4
CREATE TABLE ECOa9a3cac7e9f1a886 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECOa9a3cac7e9f1a886 VALUES ('a9a3cac7e9f1a886', 'A40', 'Queen''s Pawn Opening');
-- d4 d5
CREATE TABLE ECO44b1d373567fdfa9 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO44b1d373567fdfa9 VALUES ('44b1d373567fdfa9', 'D00', 'Queen''s Pawn Game');
-- d4 d5 c4
CREATE TABLE ECO648d1099ef1210e6 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO648d1099ef1210e6 VALUES ('648d1099ef1210e6', 'D06', 'Queen''s Gambit');
-- d4 d5 c4 e6
CREATE TABLE ECOcb550bf4fc403899 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECOcb550bf4fc403899 VALUES ('cb550bf4fc403899', 'D30', 'Queen''s Gambit Declined');
-- d4 d5 c4 dxc4
CREATE TABLE ECO70ff14be155e6128 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO70ff14be155e6128 VALUES ('70ff14be155e6128', 'D20', 'Queen''s Gambit Accepted');
-- d4 Nf6
CREATE TABLE ECO5f16059be7002891 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO5f16059be7002891 VALUES ('5f16059be7002891', 'A45', 'Indian Defence');
-- d4 Nf6 c4 g6
CREATE TABLE ECO4096727f8d5e7f65 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO4096727f8d5e7f65 VALUES ('4096727f8d5e7f65', 'E60', 'King''s Indian Defence');
-- d4 Nf6 c4 e6 Nc3 Bb4
CREATE TABLE ECO78e0d88197b0f241 (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO78e0d88197b0f241 VALUES ('78e0d88197b0f241', 'E20', 'Nimzo-Indian Defence');
-- c4
CREATE TABLE ECOf659f29473d1733a (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECOf659f29473d1733a VALUES ('f659f29473d1733a', 'A10', 'English Opening');
-- c4 e5
CREATE TABLE ECO74492ede6559021d (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO74492ede6559021d VALUES ('74492ede6559021d', 'A20', 'English Opening');
-- Nf3
CREATE TABLE ECOb528b0cfa2a4952a (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECOb528b0cfa2a4952a VALUES ('b528b0cfa2a4952a', 'A04', 'Reti Opening');
-- Nf3 d5
CREATE TABLE ECO52e0b54ff45483cd (hash TEXT, eco TEXT, name TEXT);
INSERT INTO ECO52e0b54ff45483cd VALUES ('52e0b54ff45483cd', 'A06', 'Reti Opening');
