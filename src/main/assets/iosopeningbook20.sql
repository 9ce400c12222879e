PRAGMA page_size = 1024;
-- Opening book of the openings explorer (iosopeningbook20.db): one table per first two
-- characters of the position key (OpeningsGameState.getKey), one row per book move: hash "MOVE"+key,
-- from and to squares (a8 = 0, h1 = 63), the move in SAN, and the games it won, lost and drew for White.
CREATE TABLE bookmovesMOVE1c (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE20 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE23 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE2a (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE2c (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE3a (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE3f (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE40 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE44 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE4b (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE4e (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE52 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE56 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE5f (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE64 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE66 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE67 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE6a (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE6c (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE6f (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE70 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE74 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE76 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE78 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE95 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE97 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVE9d (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEa5 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEa9 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEb5 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEb7 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEc0 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEc6 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEc8 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEca (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEcb (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEcc (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEdd (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEdf (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEeb (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEec (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEf1 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEf6 (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEfb (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
CREATE TABLE bookmovesMOVEfe (hash TEXT, movefrom INTEGER, moveto INTEGER, move TEXT, WIN INTEGER, LOSS INTEGER, DRAW INTEGER);
-- after: (start)
INSERT INTO bookmovesMOVEc8 VALUES ('MOVEc87f1e29d7bc3ef9', 52, 36, 'e4', 2000, 1620, 1640);
-- after: e4
INSERT INTO bookmovesMOVEec VALUES ('MOVEec860aa40fb03f06', 12, 28, 'e5', 950, 680, 840);
-- after: e4 e5
INSERT INTO bookmovesMOVE67 VALUES ('MOVE67cb4b191c161669', 62, 45, 'Nf3', 950, 680, 840);
-- after: e4 e5 Nf3
INSERT INTO bookmovesMOVE9d VALUES ('MOVE9d9ba2dec9e1fb6e', 1, 18, 'Nc6', 950, 680, 840);
-- after: e4 e5 Nf3 Nc6
INSERT INTO bookmovesMOVE6c VALUES ('MOVE6c0011a477476059', 61, 25, 'Bb5', 570, 390, 590);
-- after: e4 e5 Nf3 Nc6 Bb5
INSERT INTO bookmovesMOVE4e VALUES ('MOVE4e48b4d52b7f01ba', 8, 16, 'a6', 420, 300, 380);
-- after: e4 e5 Nf3 Nc6 Bb5 a6
INSERT INTO bookmovesMOVEca VALUES ('MOVEcabb755aa432e555', 25, 32, 'Ba4', 420, 300, 380);
-- after: e4 e5 Nf3 Nc6 Bb5 a6 Ba4
INSERT INTO bookmovesMOVEcc VALUES ('MOVEcce3bdd10c0da70c', 6, 21, 'Nf6', 420, 300, 380);
-- after: e4 e5 Nf3 Nc6 Bb5 a6 Ba4 Nf6
INSERT INTO bookmovesMOVEc6 VALUES ('MOVEc6c7f66cb603da4f', 60, 62, 'O-O', 420, 300, 380);
-- after: e4 e5 Nf3 Nc6 Bb5 a6 Ba4 Nf6 O-O
INSERT INTO bookmovesMOVEc0 VALUES ('MOVEc0a1b71667dd9d3e', 5, 12, 'Be7', 420, 300, 380);
-- after: e4 e5 Nf3 Nc6 Bb5
INSERT INTO bookmovesMOVE4e VALUES ('MOVE4e48b4d52b7f01ba', 6, 21, 'Nf6', 150, 90, 210);
-- after: e4 e5 Nf3 Nc6 Bb5 Nf6
INSERT INTO bookmovesMOVEcb VALUES ('MOVEcbc03796297b3d45', 60, 62, 'O-O', 150, 90, 210);
-- after: e4 e5 Nf3 Nc6 Bb5 Nf6 O-O
INSERT INTO bookmovesMOVEfb VALUES ('MOVEfb6e87129f6bc8d4', 21, 36, 'Nxe4', 150, 90, 210);
-- after: e4 e5 Nf3 Nc6
INSERT INTO bookmovesMOVE6c VALUES ('MOVE6c0011a477476059', 61, 34, 'Bc4', 260, 190, 170);
-- after: e4 e5 Nf3 Nc6 Bc4
INSERT INTO bookmovesMOVE20 VALUES ('MOVE206c90588e8a0414', 5, 26, 'Bc5', 260, 190, 170);
-- after: e4 e5 Nf3 Nc6 Bc4 Bc5
INSERT INTO bookmovesMOVEa9 VALUES ('MOVEa9c467fc3e57de59', 50, 42, 'c3', 260, 190, 170);
-- after: e4 e5 Nf3 Nc6 Bc4 Bc5 c3
INSERT INTO bookmovesMOVE3f VALUES ('MOVE3fbff0fdc4bb97fe', 6, 21, 'Nf6', 260, 190, 170);
-- after: e4 e5 Nf3 Nc6
INSERT INTO bookmovesMOVE6c VALUES ('MOVE6c0011a477476059', 51, 35, 'd4', 120, 100, 80);
-- after: e4 e5 Nf3 Nc6 d4
INSERT INTO bookmovesMOVE97 VALUES ('MOVE97b07b86efa07dd2', 28, 35, 'exd4', 120, 100, 80);
-- after: e4 e5 Nf3 Nc6 d4 exd4
INSERT INTO bookmovesMOVEa5 VALUES ('MOVEa578d2b02de36206', 45, 35, 'Nxd4', 120, 100, 80);
-- after: e4
INSERT INTO bookmovesMOVEec VALUES ('MOVEec860aa40fb03f06', 10, 26, 'c5', 730, 670, 490);
-- after: e4 c5
INSERT INTO bookmovesMOVE95 VALUES ('MOVE9575fc2f3428c395', 62, 45, 'Nf3', 730, 670, 490);
-- after: e4 c5 Nf3
INSERT INTO bookmovesMOVE3a VALUES ('MOVE3a557670410b304a', 11, 19, 'd6', 520, 480, 330);
-- after: e4 c5 Nf3 d6
INSERT INTO bookmovesMOVE56 VALUES ('MOVE56c22568e65cd17d', 51, 35, 'd4', 520, 480, 330);
-- after: e4 c5 Nf3 d6 d4
INSERT INTO bookmovesMOVE6a VALUES ('MOVE6a8e2ec1b9b6f2e6', 26, 35, 'cxd4', 520, 480, 330);
-- after: e4 c5 Nf3 d6 d4 cxd4
INSERT INTO bookmovesMOVEfe VALUES ('MOVEfef8ba8038b94902', 45, 35, 'Nxd4', 520, 480, 330);
-- after: e4 c5 Nf3 d6 d4 cxd4 Nxd4
INSERT INTO bookmovesMOVE2a VALUES ('MOVE2a5220aff9e98782', 6, 21, 'Nf6', 520, 480, 330);
-- after: e4 c5 Nf3 d6 d4 cxd4 Nxd4 Nf6
INSERT INTO bookmovesMOVE78 VALUES ('MOVE7819b7876bb3b7fd', 57, 42, 'Nc3', 520, 480, 330);
-- after: e4 c5 Nf3 d6 d4 cxd4 Nxd4 Nf6 Nc3
INSERT INTO bookmovesMOVE76 VALUES ('MOVE76aba2df4a6fd942', 8, 16, 'a6', 520, 480, 330);
-- after: e4 c5 Nf3
INSERT INTO bookmovesMOVE3a VALUES ('MOVE3a557670410b304a', 1, 18, 'Nc6', 210, 190, 160);
-- after: e4 c5 Nf3 Nc6
INSERT INTO bookmovesMOVEdd VALUES ('MOVEdd3c5ebeb9dfb705', 51, 35, 'd4', 210, 190, 160);
-- after: e4 c5 Nf3 Nc6 d4
INSERT INTO bookmovesMOVEf1 VALUES ('MOVEf10868178d39d86e', 26, 35, 'cxd4', 210, 190, 160);
-- after: e4 c5 Nf3 Nc6 d4 cxd4
INSERT INTO bookmovesMOVEdf VALUES ('MOVEdf8e84e99913178a', 45, 35, 'Nxd4', 210, 190, 160);
-- after: e4
INSERT INTO bookmovesMOVEec VALUES ('MOVEec860aa40fb03f06', 12, 20, 'e6', 180, 160, 150);
-- after: e4 e6
INSERT INTO bookmovesMOVEeb VALUES ('MOVEebf75a37c97e6d09', 51, 35, 'd4', 180, 160, 150);
-- after: e4 e6 d4
INSERT INTO bookmovesMOVE4b VALUES ('MOVE4b3c5054835950d2', 11, 27, 'd5', 180, 160, 150);
-- after: e4 e6 d4 d5
INSERT INTO bookmovesMOVEb7 VALUES ('MOVEb73cd1d9518148a5', 57, 42, 'Nc3', 180, 160, 150);
-- after: e4 e6 d4 d5 Nc3
INSERT INTO bookmovesMOVE56 VALUES ('MOVE561c6b48d6b81a7a', 5, 33, 'Bb4', 180, 160, 150);
-- after: e4
INSERT INTO bookmovesMOVEec VALUES ('MOVEec860aa40fb03f06', 10, 18, 'c6', 140, 110, 160);
-- after: e4 c6
INSERT INTO bookmovesMOVEfe VALUES ('MOVEfee9080cdb58b235', 51, 35, 'd4', 140, 110, 160);
-- after: e4 c6 d4
INSERT INTO bookmovesMOVE2c VALUES ('MOVE2cfc9a774b35e14e', 11, 27, 'd5', 140, 110, 160);
-- after: e4 c6 d4 d5
INSERT INTO bookmovesMOVE3f VALUES ('MOVE3fef2cdb353c49e5', 36, 28, 'e5', 140, 110, 160);
-- after: e4 c6 d4 d5 e5
INSERT INTO bookmovesMOVEc6 VALUES ('MOVEc6472b1604771fde', 2, 29, 'Bf5', 140, 110, 160);
-- after: (start)
INSERT INTO bookmovesMOVEc8 VALUES ('MOVEc87f1e29d7bc3ef9', 51, 35, 'd4', 1020, 760, 1100);
-- after: d4
INSERT INTO bookmovesMOVEa9 VALUES ('MOVEa9a3cac7e9f1a886', 11, 27, 'd5', 450, 310, 550);
-- after: d4 d5
INSERT INTO bookmovesMOVE44 VALUES ('MOVE44b1d373567fdfa9', 50, 34, 'c4', 450, 310, 550);
-- after: d4 d5 c4
INSERT INTO bookmovesMOVE64 VALUES ('MOVE648d1099ef1210e6', 12, 20, 'e6', 300, 200, 380);
-- after: d4 d5 c4 e6
INSERT INTO bookmovesMOVEcb VALUES ('MOVEcb550bf4fc403899', 57, 42, 'Nc3', 300, 200, 380);
-- after: d4 d5 c4 e6 Nc3
INSERT INTO bookmovesMOVE23 VALUES ('MOVE23e295d95731a11e', 6, 21, 'Nf6', 300, 200, 380);
-- after: d4 d5 c4 e6 Nc3 Nf6
INSERT INTO bookmovesMOVE6f VALUES ('MOVE6f0030dbe3da1a19', 58, 30, 'Bg5', 300, 200, 380);
-- after: d4 d5 c4
INSERT INTO bookmovesMOVE64 VALUES ('MOVE648d1099ef1210e6', 27, 34, 'dxc4', 150, 110, 170);
-- after: d4 d5 c4 dxc4
INSERT INTO bookmovesMOVE70 VALUES ('MOVE70ff14be155e6128', 62, 45, 'Nf3', 150, 110, 170);
-- after: d4 d5 c4 dxc4 Nf3
INSERT INTO bookmovesMOVE44 VALUES ('MOVE44b33f4881b3e217', 6, 21, 'Nf6', 150, 110, 170);
-- after: d4
INSERT INTO bookmovesMOVEa9 VALUES ('MOVEa9a3cac7e9f1a886', 6, 21, 'Nf6', 570, 450, 550);
-- after: d4 Nf6
INSERT INTO bookmovesMOVE5f VALUES ('MOVE5f16059be7002891', 50, 34, 'c4', 570, 450, 550);
-- after: d4 Nf6 c4
INSERT INTO bookmovesMOVEca VALUES ('MOVEca235c397875764e', 14, 22, 'g6', 330, 280, 250);
-- after: d4 Nf6 c4 g6
INSERT INTO bookmovesMOVE40 VALUES ('MOVE4096727f8d5e7f65', 57, 42, 'Nc3', 330, 280, 250);
-- after: d4 Nf6 c4 g6 Nc3
INSERT INTO bookmovesMOVEdf VALUES ('MOVEdf760bef1295513a', 5, 14, 'Bg7', 330, 280, 250);
-- after: d4 Nf6 c4 g6 Nc3 Bg7
INSERT INTO bookmovesMOVE23 VALUES ('MOVE23196aa3e6c3bb87', 52, 36, 'e4', 330, 280, 250);
-- after: d4 Nf6 c4 g6 Nc3 Bg7 e4
INSERT INTO bookmovesMOVE1c VALUES ('MOVE1c71eb4a3bdc7410', 11, 19, 'd6', 330, 280, 250);
-- after: d4 Nf6 c4
INSERT INTO bookmovesMOVEca VALUES ('MOVEca235c397875764e', 12, 20, 'e6', 240, 170, 300);
-- after: d4 Nf6 c4 e6
INSERT INTO bookmovesMOVE5f VALUES ('MOVE5f400bfbc1dd9d41', 57, 42, 'Nc3', 240, 170, 300);
-- after: d4 Nf6 c4 e6 Nc3
INSERT INTO bookmovesMOVEb7 VALUES ('MOVEb7cd95e01ccf05c6', 5, 33, 'Bb4', 240, 170, 300);
-- after: (start)
INSERT INTO bookmovesMOVEc8 VALUES ('MOVEc87f1e29d7bc3ef9', 50, 34, 'c4', 160, 120, 150);
-- after: c4
INSERT INTO bookmovesMOVEf6 VALUES ('MOVEf659f29473d1733a', 12, 28, 'e5', 160, 120, 150);
-- after: c4 e5
INSERT INTO bookmovesMOVE74 VALUES ('MOVE74492ede6559021d', 57, 42, 'Nc3', 160, 120, 150);
-- after: c4 e5 Nc3
INSERT INTO bookmovesMOVE66 VALUES ('MOVE66e8241d684fbbd6', 6, 21, 'Nf6', 160, 120, 150);
-- after: (start)
INSERT INTO bookmovesMOVEc8 VALUES ('MOVEc87f1e29d7bc3ef9', 62, 45, 'Nf3', 110, 90, 130);
-- after: Nf3
INSERT INTO bookmovesMOVEb5 VALUES ('MOVEb528b0cfa2a4952a', 11, 27, 'd5', 110, 90, 130);
-- after: Nf3 d5
INSERT INTO bookmovesMOVE52 VALUES ('MOVE52e0b54ff45483cd', 54, 46, 'g3', 110, 90, 130);
