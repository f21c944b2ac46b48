/*
 * Catalog of room kinds for each special project type. Ids restart at 0 for the second project
 * type, and a shared catch-all, OTROS, belongs to no project. getById resolves an id within one
 * project type. getInAlphabeticalOrder builds that project's rooms plus OTROS, sorted by label,
 * and getAlphabeticalIndexById finds a room's position in that list. A stored id can therefore be
 * turned into a position in the sorted list. toString returns the label, so constants show their
 * Spanish name wherever they are converted to text.
 */
package com.brinono.iguanapro.special_project_lights.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum RoomType {

    /**
     * First-project ids run from 0 to 21, so they overlap the second project's ids 0 to 19. Any
     * lookup by id also needs the project type.
     */
    LOBBY(0, "Zona de cajeros automáticos - Lobby 24 hs", SpecialProjectType.SANTANDER),
    SALON(1, "Salón con escritorios - plataforma comenrcial", SpecialProjectType.SANTANDER),
    CAJAS_EMPLEADO(2, "Cajas - lado cajero", SpecialProjectType.SANTANDER),
    CAJAS_CLIENTE(3, "Cajas -  lado cliente con sillas espera", SpecialProjectType.SANTANDER),
    PATIO(4, "Patio / estacionamiento", SpecialProjectType.SANTANDER),
    FACHADA(5, "Fachadas y marquesinas", SpecialProjectType.SANTANDER),
    MAR(6, "Mueble ROJO de atención rápida - MAR", SpecialProjectType.SANTANDER),
    BACK_ATM(7, "Parte posterior de los cajeros automáticos", SpecialProjectType.SANTANDER),
    ESCALERA(8, "Escalera", SpecialProjectType.SANTANDER),
    BACK_OFFICE(9, "Oficina de acceso restringido proxima a sector cajas", SpecialProjectType.SANTANDER),
    PASILLO(10, "Pasillo", SpecialProjectType.SANTANDER),
    SALA_REUNIONES(11, "Sala de Reuniones", SpecialProjectType.SANTANDER),
    SERVER(12, "Sala de equipamiento informático (server) ", SpecialProjectType.SANTANDER),
    BANOS(13, "Baños (damas, caballero y discapacitados)", SpecialProjectType.SANTANDER),
    OFFICE(14, "Cocina y comedor", SpecialProjectType.SANTANDER),
    DEPOSITO(15, "Archivo o depósito", SpecialProjectType.SANTANDER),
    SALA_MAQUINAS(16, "Sala de máquinas", SpecialProjectType.SANTANDER),
    BUNKER(17, "Sala de vigilancia", SpecialProjectType.SANTANDER),
    CAJAS_SEGURIDAD(18, "Caja de seguridad con tesoro", SpecialProjectType.SANTANDER),
    RECEPCION(19, "Antesala caja de seguridad y boxes", SpecialProjectType.SANTANDER),
    OFICINA_SELECT(20, "Area Select (oficinas, cajas y espera)", SpecialProjectType.SANTANDER),
    GERENTE(21, "Oficina gerente", SpecialProjectType.SANTANDER),
    /**
     * The null project type keeps the filtering loop in getValuesByType from picking this entry
     * up, so it is appended once by hand there. getById also skips it while matching and reaches
     * it only through the fallback.
     */
    OTROS(22, "Otros", null),

    // --- from here, rooms of the second special project type ---

    SECRETARIA(0, "Secretaria", SpecialProjectType.ANSES),
    BANO_HOMBRES(1, "Baño - Hombres", SpecialProjectType.ANSES),
    BANO_MUJERES(2, "Baño - Mujeres", SpecialProjectType.ANSES),
    CUARTO_COMEDOR(3, "Cuarto - Comedor", SpecialProjectType.ANSES),
    CUARTO_COCINA(4, "Cuarto Agua/Cocina", SpecialProjectType.ANSES),
    CUARTO_ARCHIVO(5, "Cuarto Archivo", SpecialProjectType.ANSES),
    POLICIA(6, "Policia (restricto)", SpecialProjectType.ANSES),
    SUBSUELO(7, "Subsuelo", SpecialProjectType.ANSES),
    PLANTA_ALTA(8, "Planta Alta", SpecialProjectType.ANSES),
    TERRAZA(9, "Terraza", SpecialProjectType.ANSES),
    SALA_REUNIONES_2(10, "Sala de reuniones", SpecialProjectType.ANSES),
    SALA_ESPERA(11, "Sala de espera", SpecialProjectType.ANSES),
    OFICINA(12, "Oficina", SpecialProjectType.ANSES),
    CUARTO_LIMPIEZA(13, "Cuarto limpieza", SpecialProjectType.ANSES),
    ESCALERA_2(14, "Escalera", SpecialProjectType.ANSES),
    CUARTO_MAQUINAS(15, "Cuarto de máquinas", SpecialProjectType.ANSES),
    RECEPCION_2(16, "Recepción", SpecialProjectType.ANSES),
    ATENCION_CLIENTE(17, "Atención al cliente", SpecialProjectType.ANSES),
    CAJAS(18, "Cajas", SpecialProjectType.ANSES),
    GERENCIA(19, "Gerencia",  SpecialProjectType.ANSES);


    private int id;
    private String name;
    private SpecialProjectType specialProjectType;

    RoomType(int id, String name, SpecialProjectType specialProjectType) {
        this.id = id;
        this.name = name;
        this.specialProjectType = specialProjectType;
    }

    public SpecialProjectType getSpecialProjectType() {
        return specialProjectType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Matches on both the room id and the project's numeric id. For example, (12, ANSES) gives
     * OFICINA and (12, SANTANDER) gives SERVER. A null type throws only once a constant with that
     * id and a non-null project type is reached; (22, null) returns OTROS.
     */
    public static RoomType getById(int id, SpecialProjectType type) {
        for (RoomType rt : RoomType.values()) {
            if (rt.getId() == id && rt.specialProjectType != null && type.getId() == rt.getSpecialProjectType().getId()) {
                return rt;
            }
        }
        // Any unmatched pair falls back to OTROS. For example, (20, ANSES) does, because the
        // second project's ids stop at 19.
        return OTROS;
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Returns a new list each call, so callers may reorder it freely. The comparator ignores case,
     * and Collections.sort is stable, so labels that compare equal keep their declaration order.
     */
    public static List<RoomType> getInAlphabeticalOrder(final SpecialProjectType type) {
        List<RoomType> roomTypes = getValuesByType(type);
        Collections.sort(roomTypes, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));
        return roomTypes;
    }

    /**
     * Calls equals on the argument, so a null type throws NullPointerException. The unsorted list
     * has 23 entries for the first project type and 21 for the second, counting OTROS.
     */
    private static List<RoomType> getValuesByType(SpecialProjectType type) {
        List<RoomType> list = new ArrayList<>();
        for (RoomType i: RoomType.values()) {
            if(type.equals(i.getSpecialProjectType())) {
                list.add(i);
            }
        }
        // Added after the loop because OTROS has no project type and so never passes the filter
        // above.
        list.add(OTROS);
        return list;
    }

    /**
     * Compares ids only, without the project type. Within one project's list plus OTROS (id 22),
     * each id occurs once, so this still finds the right room. For the second project type,
     * ATENCION_CLIENTE (id 17) sorts first and returns 0. A missing id such as 20 also returns 0,
     * the same index as the first entry.
     */
    public static int getAlphabeticalIndexById(int id, SpecialProjectType type) {
        int i = 0;
        List<RoomType> inAlphabeticalOrder = RoomType.getInAlphabeticalOrder(type);
        for (RoomType rt : inAlphabeticalOrder) {
            if (rt.getId() == id) {
                return i;
            } else {
                i++;
            }
        }
        return 0;
    }
}
