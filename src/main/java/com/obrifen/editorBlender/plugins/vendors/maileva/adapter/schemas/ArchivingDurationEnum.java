package com.obrifen.editorBlender.plugins.vendors.maileva.adapter.schemas;

/**
 * Durée d'archivage de l'envoi, en années.
 */
public enum ArchivingDurationEnum {
    NUMBER_0(0),
    NUMBER_1(1),
    NUMBER_3(3),
    NUMBER_6(6),
    NUMBER_10(10);

    private final Integer value;

    ArchivingDurationEnum(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * @throws IllegalArgumentException when no duration has this number of years
     */
    public static ArchivingDurationEnum fromValue(Integer value) {
        for (ArchivingDurationEnum duration : values()) {
            if (duration.value.equals(value)) return duration;
        }
        throw new IllegalArgumentException("Unexpected archiving duration '" + value + "'");
    }
}
