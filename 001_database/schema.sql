-- Tables, keys and sequences of the models and importers; PostgreSQL.

CREATE SEQUENCE IF NOT EXISTS entity_id_seq;
CREATE SEQUENCE IF NOT EXISTS nounclusters_id_seq;
-- drawn by the SOM server's MATLAB command for a calculation without calc_id
CREATE SEQUENCE IF NOT EXISTS calculation_id_seq;

CREATE TABLE IF NOT EXISTS words (
    word_id integer PRIMARY KEY,
    word varchar(8192),
    doc_id integer,
    paragraph_id integer,
    sentence_id integer,
    wordfeatures text[]
);

CREATE TABLE IF NOT EXISTS sentences (
    sentence_id integer,
    doc_id integer,
    text varchar(8192),
    parse_tree varchar(8192),
    PRIMARY KEY (sentence_id, doc_id)
);

CREATE TABLE IF NOT EXISTS markables (
    markable_id integer PRIMARY KEY,
    firstword integer,
    lastword integer,
    head integer,
    content varchar(8192),
    document_id integer,
    sentence_id integer,
    markable_features text[],
    entity_id integer
);

CREATE TABLE IF NOT EXISTS links (
    link_id integer PRIMARY KEY,
    markable1 integer,
    markable2 integer,
    label integer,
    confidence float8
);

CREATE TABLE IF NOT EXISTS featurevectors (
    featurevector_id integer PRIMARY KEY,
    features float8[],
    link_id integer
);

CREATE TABLE IF NOT EXISTS entities (
    entity_id integer PRIMARY KEY DEFAULT nextval('entity_id_seq'),
    startword_id integer,
    endword_id integer
);

CREATE TABLE IF NOT EXISTS nounclusters (
    nouncluster_id integer PRIMARY KEY DEFAULT nextval('nounclusters_id_seq'),
    startword_id integer,
    endword_id integer,
    entity_id integer
);
