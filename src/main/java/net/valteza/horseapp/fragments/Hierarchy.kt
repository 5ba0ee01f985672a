package net.valteza.horseapp.fragments

enum class Hierarchy {
    // used to indicate the Father of the horse that's being registered
    FATHER,
    // used to indicate the Mother of the horse that's being registered
    MOTHER,
    // used to indicate the Grandfather of the horse that we are registering, on its father side
    FATHER_GRANDFATHER,
    // used to indicate the Grandmother of the horse that we are registering, on its father side
    FATHER_GRANDMOTHER,
    // used to indicate the Grandfather of the horse that we are registering, on its mother side
    MOTHER_GRANDFATHER,
    // used to indicate the Grandmother of the horse that we are registering, on its mother side
    MOTHER_GRANDMOTHER,
    // used to indicate the Great Grandfather of the horse that we are registering, on its paternal grand father side
    FATHER_GRANDFATHER_GREAT_GRANDFATHER,
    // used to indicate the Great Grandmother of the horse that we are registering, on its paternal grand father side
    FATHER_GRANDFATHER_GREAT_GRANDMOTHER,
    // used to indicate the Great Grandfather of the horse that we are registering, on its paternal grand mother side
    FATHER_GRANDMOTHER_GREAT_GRANDFATHER,
    // used to indicate the Great Grandmother of the horse that we are registering, on its paternal grand mother side
    FATHER_GRANDMOTHER_GREAT_GRANDMOTHER,

    /**
     * used to indicate the Great Grandfather on its maternal grand father side
     */
    MOTHER_GRANDFATHER_GREAT_GRANDFATHER,
    /**
     * used to indicate the Great Grandmother on its maternal grand father side
     */
    MOTHER_GRANDFATHER_GREAT_GRANDMOTHER,
    /**
     * used to indicate the Great Grandfather on its maternal grand mother side
     */
    MOTHER_GRANDMOTHER_GREAT_GRANDFATHER,
    /**
     * used to indicate the Great Grandmother on its maternal grand mother side
     */
    MOTHER_GRANDMOTHER_GREAT_GRANDMOTHER
}
