package vn.ixvania.OnetConnectAnimal;

/**
 * One row of the ranking: a person's id and name with the score stored for them.
 */
class ScoreEntry {
    String id;
    String name;
    int score;

    ScoreEntry(String id, String name, int score) {
        this.id = id;
        this.name = name;
        this.score = score;
    }

    public String getName() {
        return name;
    }

    public int getScore() {
        return score;
    }
}
